/*
 * Builds its whole layout in code: a vertical, centered LinearLayout with a rounded background
 * holding a ProgressBar and a 14sp TextView that starts as 加载中.... setText only swaps that
 * TextView's text, so the message can change while the dialog is showing.
 */
package cn.syrivo.ticketsdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;

/**
 * Progress dialog: a spinner over a line of text (setText) while a request runs.
 */
public class CustomDialog extends Dialog {

    private final TextView mText;

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialog);
        int padding = dp(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // A 120dp minimum width keeps the box from shrinking around a short message.
        layout.setMinimumWidth(dp(context, 120));
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xB3000000);
        background.setCornerRadius(dp(context, 8));
        layout.setBackground(background);
        layout.addView(new ProgressBar(context));
        mText = new TextView(context);
        mText.setTextColor(0xFFFFFFFF);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Top padding only, as space between the spinner and the text.
        mText.setPadding(0, dp(context, 8), 0, 0);
        mText.setText("加载中...");
        layout.addView(mText);
        setContentView(layout);
        // Touches outside do not dismiss it; the dialog stays cancelable by the back key unless
        // setCancelable(false) is called.
        setCanceledOnTouchOutside(false);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    /**
     * Converts dp to pixels for the current density and truncates: 20dp at density 2.625 is 52.5,
     * which becomes 52 px.
     */
    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
