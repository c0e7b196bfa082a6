// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.footer.ClassicsFooter), which
// no registry here serves: the footer shown under the content while the next page loads.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Unlike the library's ClassicsFooter, this has no arrow image, no release, finish or failed
 * texts, and does not implement RefreshFooter.
 */
public class ClassicsFooter extends RelativeLayout {

    private static final String TEXT_PULL = "上拉加载更多";
    private static final String TEXT_LOADING = "正在加载...";
    private static final String TEXT_NOTHING = "没有更多数据了";

    /**
     * Holds the spinner and the status text.
     */
    protected LinearLayout mCenterLayout;
    private final ProgressBar mProgressView;
    private final TextView mTitleText;
    private boolean mNoMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());
        mCenterLayout = new LinearLayout(context);
        mCenterLayout.setOrientation(LinearLayout.HORIZONTAL);
        mCenterLayout.setGravity(Gravity.CENTER);
        mCenterLayout.setPadding(0, padding, 0, padding);
        mProgressView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressView.setVisibility(GONE);
        mCenterLayout.addView(mProgressView);
        mTitleText = new TextView(context);
        mTitleText.setTextColor(0xff666666);
        mTitleText.setPadding(padding / 2, 0, 0, 0);
        mTitleText.setText(TEXT_PULL);
        mCenterLayout.addView(mTitleText);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(mCenterLayout, params);
    }

    /**
     * Called by SmartRefreshLayout when a load starts (true) or ends (false).
     */
    public void setLoading(boolean loading) {
        if (mNoMoreData) {
            return;
        }
        mProgressView.setVisibility(loading ? VISIBLE : GONE);
        mTitleText.setText(loading ? TEXT_LOADING : TEXT_PULL);
    }

    /**
     * Shows "no more data" instead of the load prompt; returns true as the footer supports it.
     */
    public boolean setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mProgressView.setVisibility(View.GONE);
        mTitleText.setText(noMoreData ? TEXT_NOTHING : TEXT_PULL);
        return true;
    }
}
