/*
 * Hosts two swipeable order lists in a ViewPager, ticket orders on page 0 and exchange orders on
 * page 1, under two tab headers that follow the current page. A single AllOrderPresenterImpl
 * serves both lists. TicketOrderContent is given the presenter directly, while MyExchangeContent
 * reaches it through myListener, which adds the user and token held in ConstansUtil. Presenter
 * results arrive through the IAllOrdersView callbacks, and each is forwarded to the list it
 * belongs to. Ticket orders load when the screen opens, and exchange orders are fetched on each
 * switch to page 1. Back navigation returns to MainActivity when the screen was opened with
 * askfrom "pay", and otherwise closes the screen.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IAllOrdersView;
import cn.syrivo.ticketsdk.activity.MainActivity;
import cn.syrivo.ticketsdk.adapter.ViewPagerAdapter;
import cn.syrivo.ticketsdk.bean.ItemMyExchange;
import cn.syrivo.ticketsdk.bean.ItemOrder;
import cn.syrivo.ticketsdk.bean.PayBean;
import cn.syrivo.ticketsdk.bean.response.RepOrderCancelBean;
import cn.syrivo.ticketsdk.fragment.content.MyExchangeContent;
import cn.syrivo.ticketsdk.fragment.content.TicketOrderContent;
import cn.syrivo.ticketsdk.presenter.IAllOrderPresenter;
import cn.syrivo.ticketsdk.presenter.impl.AllOrderPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AllOrdersActivity extends ParentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, IAllOrdersView {
    private ViewPager viewPager;
    private LinearLayout activity_all_orders__tab_1;
    private LinearLayout activity_all_orders__tab_2;
    private TextView activity_all_orders__tab_1_ticket_order;
    private ImageView activity_all_orders__tab_1_ticket_order_line;
    private TextView activity_all_orders__tab_2_exhange_order;
    private ImageView activity_all_orders__tab_2_exhange_order_line;

    private ViewPagerAdapter adapter;

    /**
     * Page views in adapter order: index 0 is the ticket list and index 1 the exchange list, which
     * onClick, onPageSelected and onActivityResult rely on.
     */
    private List<View> list;

    private Intent intent;

    public static final String ACTIVITY_NAME = "AllOrdersActivity";

    /**
     * Created in initData; shared by both lists and by the tab and page handlers that refresh
     * exchanges.
     */
    private IAllOrderPresenter presenter;
    /**
     * The askfrom extra; only the value "pay" changes what back does.
     */
    private String mAskFrom;

    private TicketOrderContent ticketOrderContent;
    private MyExchangeContent myExchangeContent;
    // 兑换列表的分页加载与取消订单回调
    private MyExchangeContent.OnMyExchangesListener myListener = new MyExchangeContent.OnMyExchangesListener() {
        @Override
        public void loadNextMyExchanges() {
            // Paging and cancel requests from the exchange list all carry the user and token
            // currently held in ConstansUtil.
            presenter.getNextMyExchanges(ConstansUtil.mUser, ConstansUtil.mToken);
        }

        @Override
        public void loadFirstMyExchanges() {
            presenter.getFirstMyExchanges(ConstansUtil.mUser, ConstansUtil.mToken);
        }

        @Override
        public void deleteOrder(String orderNo) {
            presenter.cancelExOrder(ConstansUtil.mUser, ConstansUtil.mToken, orderNo);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immerseTheme(R.color.selected_color);
        setContentView(R.layout.activity_all_orders);
        intent = getIntent();
        initTitle(intent, "我的订单", null, false);
        mAskFrom = intent.getStringExtra("askfrom");
        initView();
        initData();
    }

    @Override
    public void backPrefixActivity() {
        super.backPrefixActivity();
        // After the parent's handling, a screen opened from payment starts MainActivity instead of
        // finishing; this activity is not finished in that branch.
        if ("pay".equals(mAskFrom)) {
            Intent myIntent = new Intent(AllOrdersActivity.this, MainActivity.class);
            startActivity(myIntent);
        } else {
            finish();
        }
    }

    private void initView() {
        activity_all_orders__tab_1 = (LinearLayout) findViewById(R.id.activity_all_orders__tab_1);
        activity_all_orders__tab_2 = (LinearLayout) findViewById(R.id.activity_all_orders__tab_2);
        activity_all_orders__tab_1.setOnClickListener(this);
        activity_all_orders__tab_2.setOnClickListener(this);
        activity_all_orders__tab_1_ticket_order = (TextView) findViewById(R.id.activity_all_orders__tab_1_ticket_order);
        activity_all_orders__tab_2_exhange_order = (TextView) findViewById(R.id.activity_all_orders__tab_2_exhange_order);
        activity_all_orders__tab_1_ticket_order_line = (ImageView) findViewById(R.id.activity_all_orders__tab_1_ticket_order_line);
        activity_all_orders__tab_2_exhange_order_line = (ImageView) findViewById(R.id.activity_all_orders__tab_2_exhange_order_line);
        viewPager = (ViewPager) findViewById(R.id.activity_all_orders__viewpager);
        list = new ArrayList<>();
        ticketOrderContent = new TicketOrderContent(this);
        myExchangeContent = new MyExchangeContent(this);
        // The listener and the all-orders flag are set on the exchange content before it is added
        // to the pager.
        myExchangeContent.setListener(myListener);
        myExchangeContent.setFromAllOrder(true);
        list.add(ticketOrderContent);
        list.add(myExchangeContent);
        adapter = new ViewPagerAdapter(list);
        viewPager.setAdapter(adapter);
        // Page 0 is selected before the change listener is added, so onPageSelected does not fire
        // here and no exchange fetch happens at start-up.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
    }

    private void initData() {
        // Created after initView because ticketOrderContent must already exist to receive it; the
        // first page of finished ticket orders is then requested.
        presenter = new AllOrderPresenterImpl(this);
        ticketOrderContent.setPresenter(presenter);
        ticketOrderContent.getFirstFinishOrders();
    }

    private void resetTab() {
        // Greys both tab labels and hides both underlines; each tab handler calls it before
        // highlighting its own tab, so only one tab stays marked.
        activity_all_orders__tab_1_ticket_order.setTextColor(getResources().getColor(R.color.gray_838383));
        activity_all_orders__tab_2_exhange_order.setTextColor(getResources().getColor(R.color.gray_838383));
        activity_all_orders__tab_1_ticket_order_line.setVisibility(View.INVISIBLE);
        activity_all_orders__tab_2_exhange_order_line.setVisibility(View.INVISIBLE);
    }

    private void clickTab1() {
        activity_all_orders__tab_1_ticket_order.setTextColor(getResources().getColor(R.color.black));
        activity_all_orders__tab_1_ticket_order_line.setVisibility(View.VISIBLE);
    }

    private void clickTab2() {
        activity_all_orders__tab_2_exhange_order.setTextColor(getResources().getColor(R.color.black));
        activity_all_orders__tab_2_exhange_order_line.setVisibility(View.VISIBLE);
    }


    @Override
    public void goToNextActivity() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_all_orders__tab_1:
                resetTab();
                clickTab1();
                // Tapping a header moves the pager to the same page index as the tab.
                viewPager.setCurrentItem(0);
                break;
            case R.id.activity_all_orders__tab_2:
                resetTab();
                clickTab2();
                viewPager.setCurrentItem(1);
                // The exchange list is reloaded from its first page on every switch to tab 2, not
                // only the first time.
                presenter.getFirstMyExchanges(ConstansUtil.mUser, ConstansUtil.mToken);
                break;
            default: {
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key repeats backPrefixActivity's branching without calling it; the method
        // returns true, so the key event counts as handled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if ("pay".equals(mAskFrom)) {
                    Intent myIntent = new Intent(AllOrdersActivity.this, MainActivity.class);
                    startActivity(myIntent);
                } else {
                    finish();
                }
                break;
            default:
        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swiping to a page applies the same tab highlighting as tapping its header, and reaching
        // page 1 triggers a fresh first-page exchange fetch.
        switch (position) {
            case 0:
                resetTab();
                clickTab1();
                viewPager.setCurrentItem(0);
                break;
            case 1:
                resetTab();
                clickTab2();
                viewPager.setCurrentItem(1);
                presenter.getFirstMyExchanges(ConstansUtil.mUser, ConstansUtil.mToken);
                break;
            default: {
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void showProgressDialog(String msg) {
        // customDialog comes from ParentActivity; the presenter drives it through these two calls
        // around its requests.
        customDialog.setText(msg);
        customDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        customDialog.dismiss();
    }

    @Override
    public void showFirstMyExchanges(List<ItemMyExchange> list, boolean hasMore) {
        // First-page results replace the exchange list, while next-page results below are appended
        // through loadNextMyExchanges; hasMore is passed on unchanged.
        myExchangeContent.loadFirstMyExchanges(list, hasMore);
    }

    @Override
    public void showNextMyExchanges(List<ItemMyExchange> list, boolean hasMore) {
        myExchangeContent.loadNextMyExchanges(list, hasMore);
    }

    @Override
    public void onFail(String errMsg) {
        ToastUtils.showShortToast(errMsg);
        // onFail, goToLogin and cancelOrderSuccess each pass true to the exchange content's
        // setContinue; a successful page load does not.
        myExchangeContent.setContinue(true);
    }

    @Override
    public void goToLogin() {
        myExchangeContent.setContinue(true);
    }

    @Override
    public void cancelOrderSuccess() {
        // The item is removed at once, but setContinue(true) is delayed by 1000 ms. It runs on the
        // Timer's own background thread, and a new Timer is created for each successful cancel.
        myExchangeContent.deleteItem();
        TimerTask task = new TimerTask() {
            @Override

            public void run() {

                myExchangeContent.setContinue(true);
            }

        };
        Timer timer = new Timer();
        timer.schedule(task, 1000);
    }

    @Override
    public void getFirstFinishOrders(List<ItemOrder> list, boolean hasMore) {
        // The four order-list callbacks pass the page and hasMore straight to the ticket list,
        // which keeps finished and unpaid orders apart.
        ticketOrderContent.getFirstFinishOrders(list, hasMore);
    }

    @Override
    public void getFirstUnpaidOrders(List<ItemOrder> list, boolean hasMore) {
        ticketOrderContent.getFirstUnpaidOrders(list, hasMore);
    }

    @Override
    public void getNextFinishOrders(List<ItemOrder> list, boolean hasMore) {
        ticketOrderContent.getNextFinishOrders(list, hasMore);
    }

    @Override
    public void getNextUnpaidOrders(List<ItemOrder> list, boolean hasMore) {
        ticketOrderContent.getNextUnpaidOrders(list, hasMore);
    }

    @Override
    public void loginout() {
        // Marks the user as logged out in txpcConfig, says the account signed in on another phone,
        // and opens LoginActivity with a back label and is_prifex_activity false; this screen
        // stays in the stack.
        SharePrefUtil.putBoolean("txpcConfig",
                "isLogin", false, this);
        MyToastUtils.showShortToast(this, "账号在其他手机登录");
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        intent.putExtra("is_prifex_activity", false);
        startActivity(intent);
    }

    @Override
    public void afterGetPayInfo(String resultCode, String msg, PayBean bean) {
        // Pay-info and cancel results belong to the ticket list, so they are forwarded with their
        // code, message and bean unchanged.
        ticketOrderContent.afterGetPayInfo(resultCode, msg, bean);
    }

    @Override
    public void afterOrderCancel(String resultCode, String msg, RepOrderCancelBean bean) {
        ticketOrderContent.afterOrderCancel(resultCode, msg, bean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for ALL_ORDERS_ACTIVITY_CODE reload exchanges only while page 1 is showing.
        // Every result, matching or not, is also passed to the ticket list before the parent's
        // handler runs.
        if (requestCode == ConstansUtil.ALL_ORDERS_ACTIVITY_CODE) {
            if (viewPager.getCurrentItem() == 1) {
                System.out.println(">>>>>>>>>>dfdfdfd");
                presenter.getFirstMyExchanges(ConstansUtil.mUser, ConstansUtil.mToken);
            }
        }
        ticketOrderContent.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


}
