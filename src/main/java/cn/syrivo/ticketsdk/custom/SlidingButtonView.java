/*
 * Turns a horizontal scroll view into a swipe-to-reveal row. Its single child is wider than the
 * view, and the overflow width is the hidden button area. Down and move events are reported
 * through onDownOrMove. On release or cancel, settle snaps the row either fully open, calling
 * onMenuIsOpen, or back to zero.
 */
package cn.syrivo.ticketsdk.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Row that slides left to open the button placed after its content (e.g. a delete button): once
 * let go it snaps open when dragged over half the button's width, closed otherwise.
 */
public class SlidingButtonView extends HorizontalScrollView {

    private SlidingButtonListener mListener;
    private boolean mIsOpen;

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(SlidingButtonListener listener) {
        mListener = listener;
    }

    /**
     * Width of the hidden button: how far the row can slide.
     */
    private int getButtonWidth() {
        if (getChildCount() == 0) {
            return 0;
        }
        // Overflow of the child past this view: a 360px view holding a 480px child gives 120, and
        // before layout both widths are 0, giving 0.
        return Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mListener != null) {
                    mListener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lets the scroll view finish its own gesture handling first, so settle() decides
                // the final position last.
                super.onTouchEvent(ev);
                settle();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void settle() {
        int buttonWidth = getButtonWidth();
        // Opens at half the button width or more: with a 120px button, scrollX 60 opens and 59
        // closes; a zero width always closes.
        if (buttonWidth > 0 && getScrollX() >= buttonWidth / 2) {
            smoothScrollTo(buttonWidth, 0);
            mIsOpen = true;
            if (mListener != null) {
                mListener.onMenuIsOpen(this);
            }
        } else {
            closeMenu();
        }
    }

    public void closeMenu() {
        // Skips the scroll when already closed at 0, but always clears the open flag.
        if (mIsOpen || getScrollX() != 0) {
            smoothScrollTo(0, 0);
        }
        mIsOpen = false;
    }

    public interface SlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(SlidingButtonView slidingButtonView);
    }
}
