/*
 * Shows a three-page message screen: a shared message area, the user's own messages and the user's
 * reports. Each page is a view held in a ViewPager, with a tab strip above it. Tab clicks and page
 * swipes both restyle the strip through resetTab followed by one clickTabN. Only tab clicks load a
 * page's data, and only once per page, as guarded by the isFirst flags. Results returned by
 * launched screens reload the page that matches their request code.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.adapter.ViewPagerAdapter;
import cn.syrivo.ticketsdk.fragment.content.CommentAreaContent;
import cn.syrivo.ticketsdk.fragment.content.MyCommentContent;
import cn.syrivo.ticketsdk.fragment.content.MyReportContent;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言界面
 */
public class CommentActivity extends ParentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private LinearLayout addComment;
    private LinearLayout activity_comment__tab_1;
    private LinearLayout activity_comment__tab_2;
    private LinearLayout activity_comment__tab_3;
    private TextView activity_comment__tab_1_message_area;
    private TextView activity_comment__tab_2_my_message;
    private TextView activity_comment__tab_3_my_report;
    private ImageView activity_comment__tab_1_message_area_line;
    private ImageView activity_comment__tab_2_my_message_line;
    private ImageView activity_comment__tab_3_my_report_line;
    private ViewPager viewPager;
    private List<View> list;
    private CommentAreaContent commentAreaContent;
    private MyCommentContent myCommentContent;
    private MyReportContent myReportContent;

    private ViewPagerAdapter adapter;

    /**
     * Starts false because initData already loads the message area, so clicking tab 1 never
     * reloads it. The other two flags start true, so their pages load on the first click of their
     * tab and not again.
     */
    private boolean isFirstCommentArea = false;
    private boolean isFirstMyComment = true;
    private boolean isFirstMyReport = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immerseTheme(R.color.selected_color);
        setContentView(R.layout.activity_comment);
        initTitle(getIntent(), "我的留言", "", R.mipmap.comment_write, true);
        initView();
        initData();
    }

    private void initView() {
        addComment = (LinearLayout) findViewById(R.id.base_city_layout);
        activity_comment__tab_1 = (LinearLayout) findViewById(R.id.activity_comment__tab_1);
        activity_comment__tab_2 = (LinearLayout) findViewById(R.id.activity_comment__tab_2);
        activity_comment__tab_3 = (LinearLayout) findViewById(R.id.activity_comment__tab_3);
        activity_comment__tab_1.setOnClickListener(this);
        activity_comment__tab_2.setOnClickListener(this);
        activity_comment__tab_3.setOnClickListener(this);

        activity_comment__tab_1_message_area = (TextView) findViewById(R.id.activity_comment__tab_1_message_area);
        activity_comment__tab_2_my_message = (TextView) findViewById(R.id.activity_comment__tab_2_my_message);
        activity_comment__tab_3_my_report = (TextView) findViewById(R.id.activity_comment__tab_3_my_report);

        activity_comment__tab_1_message_area_line = (ImageView) findViewById(R.id.activity_comment__tab_1_message_area_line);
        activity_comment__tab_2_my_message_line = (ImageView) findViewById(R.id.activity_comment__tab_2_my_message_line);
        activity_comment__tab_3_my_report_line = (ImageView) findViewById(R.id.activity_comment__tab_3_my_report_line);

        viewPager = (ViewPager) findViewById(R.id.activity_comment__viewpager);

        // The order of adding sets the page indices: 0 is the message area, 1 is my messages and 2
        // is my reports. setCurrentItem in onClick and the cases in onPageSelected rely on these
        // numbers.
        list = new ArrayList<>();
        commentAreaContent = new CommentAreaContent(this);
        myCommentContent = new MyCommentContent(this);
        myReportContent = new MyReportContent(this);
        list.add(commentAreaContent);
        list.add(myCommentContent);
        list.add(myReportContent);
        adapter = new ViewPagerAdapter(list);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
    }

    private void initData() {
        // Only the first page is loaded here; the other two wait for the first click on their tab.
        commentAreaContent.refresh();
    }


    /**
     * 重置
     */
    private void resetTab() {
        // Every tab turns grey and has its underline hidden. The clickTabN call that follows
        // restores black text and a visible underline on one tab, so exactly one tab looks
        // selected.
        activity_comment__tab_1_message_area.setTextColor(getResources().getColor(R.color.gray_838383));
        activity_comment__tab_2_my_message.setTextColor(getResources().getColor(R.color.gray_838383));
        activity_comment__tab_3_my_report.setTextColor(getResources().getColor(R.color.gray_838383));

        activity_comment__tab_1_message_area_line.setVisibility(View.INVISIBLE);
        activity_comment__tab_2_my_message_line.setVisibility(View.INVISIBLE);
        activity_comment__tab_3_my_report_line.setVisibility(View.INVISIBLE);
    }

    //点击第一个菜单
    private void clickTab1() {
        activity_comment__tab_1_message_area.setTextColor(getResources().getColor(R.color.black));
        activity_comment__tab_1_message_area_line.setVisibility(View.VISIBLE);
    }

    //点击第二个菜单
    private void clickTab2() {
        activity_comment__tab_2_my_message.setTextColor(getResources().getColor(R.color.black));
        activity_comment__tab_2_my_message_line.setVisibility(View.VISIBLE);
    }

    //点击第三个菜单
    private void clickTab3() {
        activity_comment__tab_3_my_report.setTextColor(getResources().getColor(R.color.black));
        activity_comment__tab_3_my_report_line.setVisibility(View.VISIBLE);
    }

    @Override
    public void goToNextActivity() {
        // Opens LeaveCommentActivity with a back-label string under prifex and from_key set to 0.
        // It is started with startActivity rather than for a result, so whatever it returns does
        // not reach onActivityResult here.
        Intent intent = new Intent();
        intent.setClass(this, LeaveCommentActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        intent.putExtra("from_key", 0);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_comment__tab_1:
                resetTab();
                clickTab1();
                // When the page actually changes, this also fires onPageSelected, which applies
                // the same tab styling a second time.
                viewPager.setCurrentItem(0);
                if (isFirstCommentArea) {
                    isFirstCommentArea = false;
                    commentAreaContent.refresh();
                }
                break;
            case R.id.activity_comment__tab_2:
                resetTab();
                clickTab2();
                viewPager.setCurrentItem(1);
                if (isFirstMyComment) {
                    isFirstMyComment = false;
                    // The my-messages page is first loaded with the TAB1 request code.
                    // onActivityResult later passes in whichever of the four TAB codes came back.
                    myCommentContent.refresh(ConstansUtil.COMMENT_MY_COMMENT_TAB1);
                }
                break;
            case R.id.activity_comment__tab_3:
                resetTab();
                clickTab3();
                viewPager.setCurrentItem(2);
                if (isFirstMyReport) {
                    isFirstMyReport = false;
                    myReportContent.refresh();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes only update the look of the tabs. They never touch the isFirst flags or load
        // data, so swiping to a page whose tab was never clicked does not load it.
        switch (position) {
            case 0:
                resetTab();
                clickTab1();
                break;
            case 1:
                resetTab();
                clickTab2();
                break;
            case 2:
                resetTab();
                clickTab3();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 reloads the page that matches the request code, and request codes
        // outside the listed constants are ignored. Any other result code finishes this activity.
        if (resultCode == 1) {
            if (requestCode == ConstansUtil.COMMENT_COMMENT_AREA) {
                commentAreaContent.refresh();
            } else if (requestCode == ConstansUtil.COMMENT_MY_REPORT) {
                myReportContent.refresh();
            } else if (requestCode == ConstansUtil.COMMENT_MY_COMMENT_TAB1
                    || requestCode == ConstansUtil.COMMENT_MY_COMMENT_TAB2
                    || requestCode == ConstansUtil.COMMENT_MY_COMMENT_TAB3
                    || requestCode == ConstansUtil.COMMENT_MY_COMMENT_TAB4) {
                myCommentContent.refresh(requestCode);
            }
        }
        else{
            finish();
        }
    }
}
