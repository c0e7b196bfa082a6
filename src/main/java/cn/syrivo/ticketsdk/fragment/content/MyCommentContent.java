/*
 * Hosts four comment tabs in a ViewPager, each a MyCommentTabContent filtered by a type string: ""
 * for all, then "0", "2" and "1". A row of four labels sits above the pager. A label click and a
 * page swipe run the same steps: clear every label, select the matching one and, if that tab's
 * flag is set, reload it. refresh lets a caller reload one tab by the request code that tab used
 * when it sent the user to login. The context must be an Activity, since it is cast and handed to
 * each tab.
 */
package cn.syrivo.ticketsdk.fragment.content;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.adapter.ViewPagerAdapter;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCommentContent extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Activity activity;
    private View view;
    private TextView content_my_comment__all;
    private TextView content_my_comment__to_be_audit;
    private TextView content_my_comment__refuse;
    private TextView content_my_comment__audited;
    private ViewPager viewPager;
    private List<View> viewList;
    private ViewPagerAdapter viewAdapter;
    private MyCommentTabContent tab_all;
    private MyCommentTabContent tab_to_be_audit;
    private MyCommentTabContent tab_refuse;
    private MyCommentTabContent tab_audited;

    /**
     * These flags are private and never changed in this class. So selecting tab 0 never reloads
     * it, while tabs 1 to 3 reload every time they are selected.
     */
    private boolean isFirstLoadTab1 = false,
            isFirstLoadTab2 = true,
            isFirstLoadTab3 = true,
            isFirstLoadTab4 = true;

    /**
     * Only the single-argument constructor inflates the layout and builds the tabs. This one
     * leaves every field null.
     */
    public MyCommentContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCommentContent(Context context) {
        super(context);
        activity = (Activity) context;
        view = inflate(context, R.layout.content_my_comment, this);
        initView();
        initData();
    }

    private void initView() {
        content_my_comment__all = (TextView) view.findViewById(R.id.content_my_comment__all);
        content_my_comment__to_be_audit = (TextView) view.findViewById(R.id.content_my_comment__to_be_audit);
        content_my_comment__refuse = (TextView) view.findViewById(R.id.content_my_comment__refuse);
        content_my_comment__audited = (TextView) view.findViewById(R.id.content_my_comment__audited);
        content_my_comment__all.setOnClickListener(this);
        content_my_comment__to_be_audit.setOnClickListener(this);
        content_my_comment__refuse.setOnClickListener(this);
        content_my_comment__audited.setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.content_my_comment__viewpager);
        viewList = new ArrayList<>();
        // The order added to viewList fixes the page indexes used by onClick and onPageSelected: 0
        // is all, 1 is type "0", 2 is type "2" and 3 is type "1".
        tab_all = new MyCommentTabContent(activity, "");
        tab_to_be_audit = new MyCommentTabContent(activity, "0");
        tab_refuse = new MyCommentTabContent(activity, "2");
        tab_audited = new MyCommentTabContent(activity, "1");
        viewList.add(tab_all);
        viewList.add(tab_to_be_audit);
        viewList.add(tab_refuse);
        viewList.add(tab_audited);
        viewAdapter = new ViewPagerAdapter(viewList);
        viewPager.setAdapter(viewAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    private void initData() {
        // The first label starts selected, but nothing is loaded here.
        content_my_comment__all.setSelected(true);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_my_comment__all:
                resetTab();
                content_my_comment__all.setSelected(true);
                // When this changes the page, onPageSelected also runs and repeats the label reset
                // and the refresh check for the same index.
                viewPager.setCurrentItem(0);
                if (isFirstLoadTab1) {
                    tab_all.refresh();
                }
                break;
            case R.id.content_my_comment__to_be_audit:
                resetTab();
                content_my_comment__to_be_audit.setSelected(true);
                viewPager.setCurrentItem(1);
                if (isFirstLoadTab2) {
                    tab_to_be_audit.refresh();
                }
                break;
            case R.id.content_my_comment__refuse:
                resetTab();
                content_my_comment__refuse.setSelected(true);
                viewPager.setCurrentItem(2);
                if (isFirstLoadTab3) {
                    tab_refuse.refresh();
                }
                break;
            case R.id.content_my_comment__audited:
                resetTab();
                content_my_comment__audited.setSelected(true);
                viewPager.setCurrentItem(3);
                if (isFirstLoadTab4) {
                    tab_audited.refresh();
                }
                break;
        }
    }

    /**
     * Clears all four labels so that only the one the caller selects next stays highlighted.
     */
    private void resetTab() {
        content_my_comment__all.setSelected(false);
        content_my_comment__to_be_audit.setSelected(false);
        content_my_comment__refuse.setSelected(false);
        content_my_comment__audited.setSelected(false);
    }

    public void refresh(int requestCode) {
        // Each code matches the one MyCommentTabContent.goToLogin picks for that tab's type. For
        // example, the type "2" tab sends COMMENT_MY_COMMENT_TAB3 and is reloaded by it. Unknown
        // codes do nothing.
        switch (requestCode) {
            case ConstansUtil.COMMENT_MY_COMMENT_TAB1:
                tab_all.refresh();
                break;
            case ConstansUtil.COMMENT_MY_COMMENT_TAB2:
                tab_to_be_audit.refresh();
                break;
            case ConstansUtil.COMMENT_MY_COMMENT_TAB3:
                tab_refuse.refresh();
                break;
            case ConstansUtil.COMMENT_MY_COMMENT_TAB4:
                tab_audited.refresh();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes arrive here. It does the same as onClick except for setCurrentItem, since the
        // pager has already moved.
        switch (position) {
            case 0:
                resetTab();
                content_my_comment__all.setSelected(true);
                if (isFirstLoadTab1) {
                    tab_all.refresh();
                }
                break;
            case 1:
                resetTab();
                content_my_comment__to_be_audit.setSelected(true);
                if (isFirstLoadTab2) {
                    tab_to_be_audit.refresh();
                }
                break;
            case 2:
                resetTab();
                content_my_comment__refuse.setSelected(true);
                if (isFirstLoadTab3) {
                    tab_refuse.refresh();
                }
                break;
            case 3:
                resetTab();
                content_my_comment__audited.setSelected(true);
                if (isFirstLoadTab4) {
                    tab_audited.refresh();
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
