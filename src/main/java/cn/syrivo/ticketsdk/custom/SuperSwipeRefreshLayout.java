/*
 * Lays out a header container and a single content child, both placed from one shared pixel
 * offset, mOffset. The header's bottom edge sits at the offset, and the content's top does too
 * when it scrolls with the layout. Touches go to the content until it cannot scroll further up and
 * the finger moves down past the touch slop. From then on, half the finger distance becomes the
 * offset, and the listener hears both the distance and whether the full header height has been
 * reached. Release either animates to the header height and calls onRefresh, or animates back to
 * 0; each offset change goes through setOffset, which requests a new layout.
 */
package cn.syrivo.ticketsdk.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container: pulling the content down while it is at its top reveals the header
 * view; letting go once the whole header shows starts a refresh (listener.onRefresh()), until
 * setRefreshing(false) closes it.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    /**
     * The header follows half of the finger's way.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Length in ms of every offset animation, opening and closing alike.
     */
    private static final int ANIMATE_DURATION = 200;

    /**
     * Child 0 from the constructor on; its measured height is both the refresh threshold and the
     * open position.
     */
    private final FrameLayout mHeadViewContainer;
    /**
     * The first child that is not the header container, found lazily and then cached.
     */
    private View mTarget;
    private OnPullRefreshListener mListener;

    private boolean mTargetScrollWithLayout = true;
    private boolean mRefreshing;
    /**
     * True while the offset has reached the full header height; cleared when a pull ends short or
     * a refresh is closed.
     */
    private boolean mPullEnable;
    private boolean mIsBeingDragged;
    private float mInitialDownY;
    private int mTouchSlop;
    /**
     * How far the header is pulled out, in px.
     */
    private int mOffset;
    /**
     * At most one offset animation runs, since starting a new one cancels the old.
     */
    private ValueAnimator mAnimator;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeadViewContainer = new FrameLayout(context);
        // Added before any inflated children, so the header container is child 0 and getTarget
        // skips it.
        addView(mHeadViewContainer);
    }

    public void setHeaderView(View child) {
        if (child == null) {
            return;
        }
        // Replaces any earlier header, so the container holds just one.
        mHeadViewContainer.removeAllViews();
        mHeadViewContainer.addView(child, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * true: the content moves down with the header; false: the header slides over the content.
     */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        mTargetScrollWithLayout = targetScrollWithLayout;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Shows (true) or closes (false) the refreshing header without calling onRefresh().
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (refreshing) {
            // Uses the last measured header height, which is 0 before the first measure pass, so
            // the header then stays hidden.
            animateOffsetTo(getHeaderHeight());
        } else {
            // Clearing it means the next pull must reach the header height again before a release
            // can refresh.
            mPullEnable = false;
            animateOffsetTo(0);
        }
    }

    private int getHeaderHeight() {
        return mHeadViewContainer.getMeasuredHeight();
    }

    private View getTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeadViewContainer) {
                    // The search stops at the first non-header child, so only this one child is
                    // measured and laid out along with the header.
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int contentHeight = height - getPaddingTop() - getPaddingBottom();
        // The header gets the exact content width and an UNSPECIFIED height, so it measures at its
        // natural height, while the content fills the padded area exactly.
        mHeadViewContainer.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        View target = getTarget();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int headerHeight = getHeaderHeight();
        // Header bottom at top + mOffset: a 120px header at offset 0 spans -120..0, fully out of
        // view, and at offset 60 half of it shows.
        mHeadViewContainer.layout(left, top + mOffset - headerHeight,
                left + mHeadViewContainer.getMeasuredWidth(), top + mOffset);
        View target = getTarget();
        if (target != null) {
            // When scrolling with the layout, the content slides down by the same offset;
            // otherwise the header is drawn over the content's top.
            int targetTop = top + (mTargetScrollWithLayout ? mOffset : 0);
            target.layout(left, targetTop, left + target.getMeasuredWidth(),
                    targetTop + target.getMeasuredHeight());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header is drawn over the content.
        bringChildToFront(mHeadViewContainer);
    }

    private boolean canChildScrollUp() {
        View target = getTarget();
        // Direction -1 asks whether the content can still scroll toward its top; while it can, no
        // pull starts.
        return target != null && ViewCompat.canScrollVertically(target, -1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No interception while refreshing or while the content can scroll up, so ordinary
        // scrolling is left alone.
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move past the slop counts; once this returns true, the rest of
                // the gesture goes to onTouchEvent.
                if (ev.getY() - mInitialDownY > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                // Returning true keeps the gesture here when no child took the down event.
                return true;
            case MotionEvent.ACTION_MOVE: {
                // dy is measured from the down point rather than from where dragging began, so the
                // slop distance is part of the pull.
                float dy = ev.getY() - mInitialDownY;
                if (!mIsBeingDragged && dy > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    // Half the finger distance and never negative: a 300px pull gives offset 150,
                    // and moving back above the start gives 0.
                    setOffset((int) Math.max(0, dy * DRAG_RATE));
                    if (mListener != null) {
                        mListener.onPullDistance(mOffset);
                    }
                    // onPullEnable fires only when the state flips, so each crossing of the header
                    // height is reported once.
                    boolean enable = mOffset >= getHeaderHeight();
                    if (enable != mPullEnable) {
                        mPullEnable = enable;
                        if (mListener != null) {
                            mListener.onPullEnable(enable);
                        }
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A zero header height never refreshes, even though an offset of 0 or more has
                    // made mPullEnable true.
                    if (mPullEnable && getHeaderHeight() > 0) {
                        // Set before onRefresh, so touch handling is already off; it stays on
                        // until setRefreshing(false).
                        mRefreshing = true;
                        animateOffsetTo(getHeaderHeight());
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        mPullEnable = false;
                        animateOffsetTo(0);
                    }
                }
                return false;
        }
        return true;
    }

    private void setOffset(int offset) {
        if (offset != mOffset) {
            mOffset = offset;
            // The move happens through onLayout on the next layout pass, not through a
            // translation.
            requestLayout();
        }
    }

    private void animateOffsetTo(int to) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current offset, so an interrupted animation carries on from where it
        // stopped.
        mAnimator = ValueAnimator.ofInt(mOffset, to);
        mAnimator.setDuration(ANIMATE_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through setOffset, which asks for a layout only when the integer
                // value changes.
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            // Stops the animator from calling setOffset after the view has left the window.
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * onPullDistance gets the offset in px, half the finger distance; onPullEnable reports
     * crossing the header height in either direction.
     */
    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }
}
