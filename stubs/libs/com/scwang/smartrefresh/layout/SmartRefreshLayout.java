// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which no
// registry here serves: a layout hosting one content view, with a refresh header revealed by
// pulling the content down and a ClassicsFooter that loads the next page when the content reaches
// its end.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final String TEXT_PULL = "下拉可以刷新";
    private static final String TEXT_RELEASE = "释放立即刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    /**
     * The header and footer follow half of the finger's way.
     */
    private static final float DRAG_RATE = 0.5f;

    private final TextView mHeader;
    private ClassicsFooter mFooter;
    private View mContent;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private boolean mNoMoreData;
    private int mState = STATE_NONE;

    /**
     * Offset of the content: > 0 shows the header above it, < 0 the footer below it.
     */
    private int mSpinner;
    private final int mTouchSlop;
    private float mDownY;
    /**
     * 1 while pulling down, -1 while pulling up, 0 otherwise.
     */
    private int mDragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(0xff666666);
        mHeader.setText(TEXT_PULL);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsFooter) {
                mFooter = (ClassicsFooter) child;
            } else if (child != mHeader && mContent == null) {
                mContent = child;
            }
        }
        if (mFooter == null) {
            mFooter = new ClassicsFooter(getContext());
            addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mContent != null) {
            // Reaching the end of the content starts loading the next page.
            mContent.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (mContent.canScrollVertically(-1) && !mContent.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * false: no load-more while the content is too short to scroll.
     */
    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
    }

    /**
     * Shows the header and calls onRefresh, as a pull would.
     */
    public boolean autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
        // This stub always returns true, even when a refresh or load is already running and the
        // posted startRefresh then does nothing; the library's autoRefresh returns false when it
        // cannot start a refresh.
        return true;
    }

    public void finishRefresh() {
        if (mState == STATE_REFRESHING) {
            mState = STATE_NONE;
            mHeader.setText(TEXT_PULL);
            setSpinner(0);
        }
    }

    public void finishLoadMore() {
        if (mState == STATE_LOADING) {
            mState = STATE_NONE;
            mFooter.setLoading(false);
            setSpinner(0);
        }
    }

    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        setNoMoreData(true);
    }

    /**
     * true: the footer says there is nothing more and load-more stops.
     */
    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) {
            mFooter.setNoMoreData(noMoreData);
        }
    }

    private void startRefresh() {
        if (mState != STATE_NONE) {
            return;
        }
        mState = STATE_REFRESHING;
        mHeader.setText(TEXT_REFRESHING);
        setSpinner(mHeader.getMeasuredHeight() > 0 ? mHeader.getMeasuredHeight()
                : mHeader.getLayoutParams().height);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private boolean canLoadMore() {
        if (mLoadMoreListener == null || mNoMoreData || mState != STATE_NONE || mContent == null) {
            return false;
        }
        boolean contentNotFull = !mContent.canScrollVertically(-1) && !mContent.canScrollVertically(1);
        return mEnableLoadMoreWhenContentNotFull || !contentNotFull;
    }

    private void startLoadMore() {
        if (!canLoadMore()) {
            return;
        }
        mState = STATE_LOADING;
        mFooter.setLoading(true);
        setSpinner(-mFooter.getMeasuredHeight());
        mLoadMoreListener.onLoadMore(this);
    }

    private void setSpinner(int spinner) {
        if (spinner != mSpinner) {
            mSpinner = spinner;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mContent) {
                child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else if (child == mHeader) {
                child.measure(widthSpec, MeasureSpec.makeMeasureSpec(mHeader.getLayoutParams().height, MeasureSpec.EXACTLY));
            } else {
                child.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        mHeader.layout(0, mSpinner - mHeader.getMeasuredHeight(), mHeader.getMeasuredWidth(), mSpinner);
        if (mContent != null) {
            mContent.layout(0, mSpinner, mContent.getMeasuredWidth(), mSpinner + height);
        }
        if (mFooter != null) {
            mFooter.layout(0, mSpinner + height, mFooter.getMeasuredWidth(),
                    mSpinner + height + mFooter.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mState != STATE_NONE || mContent == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mRefreshListener != null && !mContent.canScrollVertically(-1)) {
                    mDragging = 1;
                } else if (dy < -mTouchSlop && !mContent.canScrollVertically(1) && canLoadMore()) {
                    mDragging = -1;
                }
                break;
        }
        return mDragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragging == 0) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragging > 0) {
                    setSpinner((int) Math.max(0, dy * DRAG_RATE));
                    mHeader.setText(mSpinner >= mHeader.getMeasuredHeight() ? TEXT_RELEASE : TEXT_PULL);
                } else {
                    setSpinner((int) Math.min(0, dy * DRAG_RATE));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int dragging = mDragging;
                mDragging = 0;
                if (dragging > 0 && mSpinner >= mHeader.getMeasuredHeight()) {
                    startRefresh();
                } else if (dragging < 0 && -mSpinner >= mFooter.getMeasuredHeight()) {
                    startLoadMore();
                } else {
                    mHeader.setText(TEXT_PULL);
                    setSpinner(0);
                }
                break;
        }
        return true;
    }
}
