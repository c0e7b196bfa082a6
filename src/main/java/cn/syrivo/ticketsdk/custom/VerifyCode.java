/*
 * Draws a four-character code picture. refresh() picks the characters and every random detail of
 * the picture and stores them: colours, skews, shifts, noise line ends and dot positions. onDraw
 * only replays the stored values, so a redraw never changes what is shown. Line and dot positions
 * are kept as fractions from 0 to 1 and scaled to the current size at draw time, so a resize keeps
 * the same picture. The constructor calls refresh(), so mCode is set before any draw or
 * comparison.
 */
package cn.syrivo.ticketsdk.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Random;

/**
 * Picture code: draws a random code of 4 letters and digits over noise lines and dots; a tap or
 * refresh() draws a new one, and isEqualsIgnoreCase() checks what the user typed.
 */
public class VerifyCode extends View {

    /**
     * Letters and digits that cannot be mistaken for each other (no 0/O, 1/I/l).
     */
    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    /**
     * Also the number of equal-width slots across the view in onDraw.
     */
    private static final int CODE_LENGTH = 4;
    private static final int LINE_COUNT = 3;
    private static final int DOT_COUNT = 40;

    private final Random mRandom = new Random();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set by the constructor's refresh(), so it is non-null from then on.
     */
    private String mCode;
    /**
     * Per character: colour, tilt and vertical shift, drawn again the same way until refresh().
     */
    private final int[] mColors = new int[CODE_LENGTH];
    private final float[] mSkews = new float[CODE_LENGTH];
    private final float[] mShifts = new float[CODE_LENGTH];
    /**
     * Each line holds x1, y1, x2, y2 as fractions of width and height.
     */
    private final float[][] mLines = new float[LINE_COUNT][4];
    private final int[] mLineColors = new int[LINE_COUNT];
    /**
     * Each dot holds x, y as fractions of width and height.
     */
    private final float[][] mDots = new float[DOT_COUNT][2];

    public VerifyCode(Context context) {
        this(context, null);
    }

    public VerifyCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        refresh();
    }

    /**
     * Draws a new code.
     */
    public void refresh() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Picks uniformly from CHARS, with repeats allowed.
            code.append(CHARS.charAt(mRandom.nextInt(CHARS.length())));
            // Channels below 160 keep characters darker than the 0xF0 grey background; the noise
            // lines use channels up to 199.
            mColors[i] = randomColor(160);
            // Skew in -0.3..0.3, since nextFloat returns values in [0, 1).
            mSkews[i] = (mRandom.nextFloat() - 0.5f) * 0.6f;
            // Shift in -0.15..0.15, halved again in onDraw.
            mShifts[i] = (mRandom.nextFloat() - 0.5f) * 0.3f;
        }
        mCode = code.toString();
        for (int i = 0; i < LINE_COUNT; i++) {
            for (int j = 0; j < 4; j++) {
                mLines[i][j] = mRandom.nextFloat();
            }
            mLineColors[i] = randomColor(200);
        }
        for (int i = 0; i < DOT_COUNT; i++) {
            mDots[i][0] = mRandom.nextFloat();
            mDots[i][1] = mRandom.nextFloat();
        }
        // Requests an onDraw so the new values are shown.
        invalidate();
    }

    /**
     * Whether input matches the code shown, ignoring case.
     */
    public boolean isEqualsIgnoreCase(String input) {
        // Trims the input but not the code, so " aB3k " matches "Ab3K"; null gives false.
        return input != null && mCode.equalsIgnoreCase(input.trim());
    }

    private int randomColor(int max) {
        return Color.rgb(mRandom.nextInt(max), mRandom.nextInt(max), mRandom.nextInt(max));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 100 × 40 dp; resolveSize honours an exact or smaller size from the parent.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(0xFFF0F0F0);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setFakeBoldText(true);
        // Text size follows the view height: 70% of 40dp is 28dp worth of px.
        mPaint.setTextSize(height * 0.7f);
        float cell = width / (float) CODE_LENGTH;
        for (int i = 0; i < CODE_LENGTH; i++) {
            String c = String.valueOf(mCode.charAt(i));
            mPaint.setColor(mColors[i]);
            mPaint.setTextSkewX(mSkews[i]);
            // Centres each glyph in its slot: a 400px width gives 100px slots, and a 30px glyph in
            // slot 1 starts at 100 + 35 = 135.
            float x = cell * i + (cell - mPaint.measureText(c)) / 2;
            // Baseline at 75% of the height plus half the shift: a shift of 0.1 moves it to 80%.
            float y = height * (0.75f + mShifts[i] * 0.5f);
            canvas.drawText(c, x, y, mPaint);
        }
        // Resets the skew before the same paint is reused for lines and dots.
        mPaint.setTextSkewX(0);
        mPaint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            mPaint.setColor(mLineColors[i]);
            canvas.drawLine(mLines[i][0] * width, mLines[i][1] * height,
                    mLines[i][2] * width, mLines[i][3] * height, mPaint);
        }
        // Dots are plain grey 3px points, drawn last, over the text and the lines.
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(3);
        for (int i = 0; i < DOT_COUNT; i++) {
            canvas.drawPoint(mDots[i][0] * width, mDots[i][1] * height, mPaint);
        }
    }
}
