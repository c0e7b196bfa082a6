/*
 * Builds a report-reason picker entirely in code as one white vertical column. The column holds a
 * grey title row, a scrollable list of reason rows each preceded by a 1px divider, an 8dp grey gap
 * and a cancel row. A reason row's click first dismisses the dialog, then passes that row's own
 * string to whatever listener setListener stored, so the listener may be set any time before the
 * tap. The window is made transparent, pinned to the bottom and stretched to full width.
 */
package cn.syrivo.ticketsdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * Bottom dialog listing the report reasons; tapping one hands it to OnSelectListener.select and
 * closes the dialog.
 */
public class ReportDialog extends Dialog {

    private OnSelectListener mListener;

    public ReportDialog(Context context, List<String> options) {
        super(context);
        // Must come before setContentView, because Android throws when a window feature is
        // requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        // The title row gets a null listener, so createRow leaves it without a click handler.
        layout.addView(createRow(context, "请选择举报原因", 0xFF929292, null));

        LinearLayout optionLayout = new LinearLayout(context);
        optionLayout.setOrientation(LinearLayout.VERTICAL);
        // A null or empty list gives a dialog with only the title, the gap and the cancel row.
        if (options != null) {
            // option is final so each anonymous listener keeps its own reason string; the divider
            // added before every row, the first included, also separates the list from the title.
            for (final String option : options) {
                optionLayout.addView(createDivider(context));
                optionLayout.addView(createRow(context, option, 0xFF222222, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing before the callback means the listener runs with the dialog
                        // already closing; with no listener set, a tap only closes it.
                        dismiss();
                        if (mListener != null) {
                            mListener.select(option);
                        }
                    }
                }));
            }
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(optionLayout);
        // Height 0 with weight 1 makes the scroll view the one stretchable child of the column,
        // while the title, gap and cancel rows keep their own heights.
        layout.addView(scrollView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        View gap = new View(context);
        gap.setBackgroundColor(0xFFF5F5F5);
        layout.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 8)));
        layout.addView(createRow(context, "取消", 0xFF222222, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and never reaches the listener.
                dismiss();
            }
        }));
        setContentView(layout);

        Window window = getWindow();
        if (window != null) {
            // A transparent window background drops the default dialog frame so only the white
            // layout shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
            // Full width and content height, so with bottom gravity the dialog sits along the
            // bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setListener(OnSelectListener listener) {
        mListener = listener;
    }

    /**
     * Makes one centred 15sp row with 14dp padding on every side; a null listener leaves the row
     * inert.
     */
    private TextView createRow(Context context, String text, int color, View.OnClickListener listener) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setGravity(Gravity.CENTER);
        int padding = dp(context, 14);
        row.setPadding(padding, padding, padding, padding);
        if (listener != null) {
            row.setOnClickListener(listener);
        }
        return row;
    }

    private View createDivider(Context context) {
        View divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        // One pixel high at any density, unlike the dp-converted sizes elsewhere.
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return divider;
    }

    private static int dp(Context context, int value) {
        // Converts dp to px for the current density and truncates: at density 2.75, dp(context,
        // 14) gives 38.5, which is cast to 38.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    public interface OnSelectListener {
        void select(String report);
    }
}
