/*
 * Keeps an end instant on the elapsedRealtime clock and draws the remaining time as text centered
 * in the view. start fixes that instant and calls tick. tick formats the time left through setText
 * and posts itself again for the moment the shown second changes, until time runs out and the
 * listener fires. mEndTime is the only running state: 0 means stopped, so attaching resumes
 * through tick and detaching just cancels the pending post. onMeasure sizes the view to the width
 * of the current text.
 */
package cn.syrivo.ticketsdk.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

/**
 * Shows the time left as mm:ss (HH:mm:ss from one hour up), counting down each second; calls
 * OnCountdownEndListener.onEnd when it reaches zero.
 */
public class CountdownView extends View {

    /**
     * Color and text size are set once in the constructor; onMeasure and onDraw both measure mText
     * with this paint.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCountdownEndListener mListener;
    /**
     * SystemClock.elapsedRealtime() at which the countdown ends; 0 when not running.
     */
    private long mEndTime;
    /**
     * Starts as the zero text, so start(0) or an immediate end changes nothing and triggers no
     * redraw; onMeasure also uses it before any start.
     */
    private String mText = "00:00";

    /**
     * One shared Runnable, so removeCallbacks(mTick) can cancel the pending tick; a fresh Runnable
     * per post could not be removed and would leave extra ticks queued.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFC8342B);
        // 14sp turned into pixels for the display, for example 42 px when scaledDensity is 3.0.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        mListener = listener;
    }

    /**
     * Counts down from millis; a value <= 0 shows 00:00 and does not run.
     */
    public void start(long millis) {
        // Cancels any queued tick first, so a restart never leaves two tick chains running at
        // once.
        removeCallbacks(mTick);
        if (millis <= 0) {
            mEndTime = 0;
            setText(0);
            return;
        }
        // elapsedRealtime is monotonic and keeps counting in deep sleep, so changes to the wall
        // clock do not shift the end.
        mEndTime = SystemClock.elapsedRealtime() + millis;
        // Draws the first value at once and schedules the next update.
        tick();
    }

    private void tick() {
        // A stopped view ignores ticks, for example the one onAttachedToWindow makes before any
        // start.
        if (mEndTime == 0) {
            return;
        }
        long left = mEndTime - SystemClock.elapsedRealtime();
        if (left <= 0) {
            // Cleared before the listener runs, so a listener that calls start gets a fresh run
            // and a later attach does not fire onEnd again.
            mEndTime = 0;
            setText(0);
            if (mListener != null) {
                mListener.onEnd(this);
            }
            return;
        }
        setText(left);
        // next update when the shown second changes
        long delay = left % 1000;
        // Waits until the shown second changes: with 65300 ms left it shows 01:06 and waits 300
        // ms, then shows 01:05; with exactly 65000 ms left it waits a full 1000 ms.
        postDelayed(mTick, delay == 0 ? 1000 : delay);
    }

    private void setText(long millis) {
        // Rounded up, so 00:00 shows only at the end.
        long seconds = (millis + 999) / 1000;
        long hours = seconds / 3600;
        // The hours form starts at 3600 s: 3600000 ms shows 01:00:00, while 3599 s shows 59:59.
        String text = hours > 0
                ? String.format(Locale.US, "%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        // Skips the redraw when the text is unchanged.
        if (!text.equals(mText)) {
            // Going from mm:ss to HH:mm:ss changes the width onMeasure reports, so a new layout is
            // needed; invalidate alone would keep the old size.
            boolean resize = text.length() != mText.length();
            mText = text;
            // Keeps what accessibility services read in step with what is drawn.
            setContentDescription(text);
            if (resize) {
                requestLayout();
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int width = (int) Math.ceil(mPaint.measureText(mText)) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or tighter parent spec override the text size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float x = getPaddingLeft() + (contentWidth - mPaint.measureText(mText)) / 2;
        // ascent is negative, so subtracting it moves the baseline down from the top of the
        // centered text box to where drawText expects it.
        float y = getPaddingTop() + (contentHeight - (fm.descent - fm.ascent)) / 2 - fm.ascent;
        canvas.drawText(mText, x, y, mPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // resumes a countdown paused while detached; ends it if its time passed meanwhile
        removeCallbacks(mTick);
        tick();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending tick but keeps mEndTime, so the next attach can resume or end the
        // countdown.
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    /**
     * Called once when a running countdown reaches zero, with the view that ended.
     */
    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}
