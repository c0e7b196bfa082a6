/*
 * Shows the user's orders on two pages of a LockableViewPager: finished orders at index 0 and
 * unpaid orders at index 1, each a MyOrdersFinishedContent fed by the presenter. Finished orders
 * load on create when a user id is stored, and unpaid orders load the first time their tab is
 * tapped. Pay and cancel actions from the unpaid page go to the presenter. Its afterGetPayInfo
 * answer either opens PayActivity or hands the bean's fields to PayManager for the returned pay
 * type, and afterOrderCancel reloads the unpaid page. When the activity was opened with askfrom
 * "pay", back navigation starts MainActivity instead of finishing.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrivo.pay.PayCallBack;
import cn.syrivo.pay.PayManager;
import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IMyOrdersView;
import cn.syrivo.ticketsdk.activity.MainActivity;
import cn.syrivo.ticketsdk.adapter.ViewPagerAdapter;
import cn.syrivo.ticketsdk.bean.ItemOrder;
import cn.syrivo.ticketsdk.bean.PayBean;
import cn.syrivo.ticketsdk.bean.PayResult;
import cn.syrivo.ticketsdk.bean.response.RepOrderCancelBean;
import cn.syrivo.ticketsdk.fragment.content.MyOrdersFinishedContent;
import cn.syrivo.ticketsdk.presenter.IMyOrdersPresenter;
import cn.syrivo.ticketsdk.presenter.impl.MyOrdersPresenterImpl;
import cn.syrivo.ticketsdk.utils.MyToastUtils;
import cn.syrivo.ticketsdk.view.LockableViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单
 */
public class MyOrdersActivity extends ParentActivity implements View.OnClickListener, IMyOrdersView {

    /**
     * Ensures the unpaid first page is requested only on the first tap of its tab; later reloads
     * come from the page's listener, a cancellation or a payment result.
     */
    private boolean isUnpaidFirst = true;
    /**
     * Set by the unpaid listener's toPay before the pay request and forwarded as the "isDK" extra
     * when the pay info has type "empty"; it stays "0" until then.
     */
    private String currentOrderIsDK = "0";
    LockableViewPager my_orders_viewpager;
    IMyOrdersPresenter presenter;
    private Intent intent;
    /**
     * Insertion order fixes the page index: finished first at 0, unpaid second at 1, matching the
     * indexes used in onClick.
     */
    private List<View> list;
    private ViewPagerAdapter adapter;
    private LinearLayout my_orders_finished;
    private LinearLayout my_orders_unfinished;
    private TextView my_orders_finished_text;
    private TextView my_orders_unfinished_text;
    /**
     * Read once in onCreate with an empty-string default; an empty user skips the finished-page
     * requests.
     */
    private String user;
    private String token;
    private MyOrdersFinishedContent myOrdersFinishedContent;
    private MyOrdersFinishedContent myOrdersUnpaidContent;
    /**
     * Caller's "askfrom" extra; "pay" makes both back paths open MainActivity.
     */
    private String mAskFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        intent = getIntent();
        immerseTheme(R.color.selected_color);
        initView();
        presenter = new MyOrdersPresenterImpl(this);

        mAskFrom = intent.getStringExtra("askfrom");

        user = SharePrefUtil.getString("txpcConfig", "user", "", this);
        token = SharePrefUtil.getString("txpcConfig", "token", "", this);

        // Only the finished page loads here; the unpaid page waits for its tab.
        if (!user.equals("")) {
            //加载第一页完成订单
            presenter.getFirstFinishOrders(user, token);
        }
    }

    private void initView() {
        initTitle(intent, getString(R.string.txpc_my_orders), null, false);
        my_orders_finished = (LinearLayout) findViewById(R.id.my_orders_finished);
        my_orders_unfinished = (LinearLayout) findViewById(R.id.my_orders_unfinished);
        my_orders_finished_text = (TextView) findViewById(R.id.my_orders_finished_text);
        my_orders_unfinished_text = (TextView) findViewById(R.id.my_orders_unfinished_text);
        my_orders_finished.setOnClickListener(this);
        my_orders_unfinished.setOnClickListener(this);

        // The finished tab starts selected to match page 0 shown below.
        my_orders_finished_text.setSelected(true);

        my_orders_viewpager = (LockableViewPager) findViewById(R.id.my_orders_viewpager);
        list = new ArrayList<>();

        // The same content class serves both pages; only the listener differs, and it decides
        // which presenter calls each page triggers.
        myOrdersFinishedContent = new MyOrdersFinishedContent(this);
        myOrdersFinishedContent.setListener(ordersFinishListener);

        myOrdersUnpaidContent = new MyOrdersFinishedContent(this);
        myOrdersUnpaidContent.setListener(ordersUnpaidListener);

        list.add(myOrdersFinishedContent);
        list.add(myOrdersUnpaidContent);
        adapter = new ViewPagerAdapter(list);
        my_orders_viewpager.setAdapter(adapter);
        my_orders_viewpager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_orders_finished:
                // Clearing both tabs first keeps exactly one highlighted after each tap.
                resetBtn();
                my_orders_finished_text.setSelected(true);
                my_orders_viewpager.setCurrentItem(0);
                break;
            case R.id.my_orders_unfinished:
                resetBtn();
                my_orders_unfinished_text.setSelected(true);
                my_orders_viewpager.setCurrentItem(1);
                if (isUnpaidFirst) {
                    isUnpaidFirst = false;
                    presenter.getFirstUnpaidOrders(user, token);
                }
                break;
        }
    }

    private void resetBtn() {
        my_orders_finished_text.setSelected(false);
        my_orders_unfinished_text.setSelected(false);
    }

    @Override
    public void backPrefixActivity() {
        // The parent's back handling runs first, then this activity either opens MainActivity or
        // finishes, depending on mAskFrom.
        super.backPrefixActivity();
        if("pay".equals(mAskFrom)){
            Intent myIntent = new Intent(MyOrdersActivity.this, MainActivity.class);
            startActivity(myIntent);
        }else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled the same way as backPrefixActivity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if("pay".equals(mAskFrom)){
                    Intent myIntent = new Intent(MyOrdersActivity.this, MainActivity.class);
                    startActivity(myIntent);
                }else {
                    finish();
                }
                break;
        }
        return true;
    }

    @Override
    public void goToNextActivity() {

    }


    @Override
    public void getFirstFinishOrders(List<ItemOrder> list, boolean hasMore) {
        // Each presenter callback is routed by name to the finished or the unpaid page.
        myOrdersFinishedContent.loadFirstOrders(list, hasMore);
    }


    @Override
    public void getFirstUnpaidOrders(List<ItemOrder> list, boolean hasMore) {
        myOrdersUnpaidContent.loadFirstOrders(list, hasMore);
    }

    @Override
    public void getNextFinishOrders(List<ItemOrder> list, boolean hasMore) {
        myOrdersFinishedContent.loadNextOrders(list, hasMore);
    }


    @Override
    public void getNextUnpaidOrders(List<ItemOrder> list, boolean hasMore) {
        myOrdersUnpaidContent.loadNextOrders(list, hasMore);
    }

    @Override
    public void onFail(String errMsg) {
        MyToastUtils.showShortToast(this, errMsg);
    }

    @Override
    public void loginout() {
        //在别的手机登录，非正常退出
        SharePrefUtil.putBoolean("txpcConfig", "isLogin", false, this);
        MyToastUtils.showShortToast(MyOrdersActivity.this, "账号在其他手机登录");
        //去登录界面
        Intent intent = new Intent(MyOrdersActivity.this, LoginActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        intent.putExtra("is_prifex_activity", false);
        startActivity(intent);
    }

    /**
     * 获取支付信息回调
     */
    @Override
    public void afterGetPayInfo(String resultCode, String msg, PayBean bean) {
        // Only "0" leads to payment: type "empty" opens PayActivity with the bean and isDK, while
        // the three named pay types pack the bean fields into a string map for PayManager; any
        // other type does nothing.
        switch (resultCode) {
            case "0":
                if ("empty".equals(bean.getPayType())) {
                    Intent intent = new Intent(this, PayActivity.class);
                    intent.putExtra("orderBean", bean);
                    intent.putExtra("prifex", "取消");
                    intent.putExtra("isDK",currentOrderIsDK);
                    startActivity(intent);
                } else if ("wxPay".equals(bean.getPayType())) {
                    Map<String, String> map = new HashMap<>();
                    map.put("partnerId", bean.getPartnerid());
                    map.put("prepayId", bean.getPrepayid());
                    map.put("nonceStr", bean.getNoncestr());
                    map.put("timeStamp", bean.getTimestamp());
                    map.put("sign", bean.getSign());
                    PayManager.getInstance().pay(this, "wxPay", map, payCallBack);
                } else if ("aliPay".equals(bean.getPayType())) {
                    Map<String, String> map = new HashMap<>();
                    map.put("aliSign", bean.getAliSign());
                    PayManager.getInstance().pay(this, "aliPay", map, payCallBack);
                } else if ("unionPay".equals(bean.getPayType())) {
                    Map<String, String> map = new HashMap<>();
                    map.put("tn", bean.getTn());
                    PayManager.getInstance().pay(this, "unionPay", map, payCallBack);
                }
                break;
            // "100" and "200" show the server message; any other result code is ignored.
            case "100":
            case "200":
                MyToastUtils.showShortToast(this, msg);
                break;
        }
    }

    @Override
    public void afterOrderCancel(String resultCode, String msg, RepOrderCancelBean bean) {
        switch (resultCode) {
            case "0":
                // After a successful cancel the unpaid first page is reloaded so the list reflects
                // the cancellation.
                ToastUtils.showShortToast("取消成功");
                presenter.getFirstUnpaidOrders(user, token);
                break;
            case "100":
            case "200":
                MyToastUtils.showShortToast(this, msg);
                break;
        }
    }

    @Override
    public void showProgressDialog(String msg) {
        customDialog.setText(msg);
        customDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        customDialog.dismiss();
    }

    private final int SDK_PAY_FLAG = 1;

    private Handler mHandlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        MyToastUtils.showShortToast(MyOrdersActivity.this, "支付成功");
                        presenter.getFirstUnpaidOrders(user, token);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        MyToastUtils.showShortToast(MyOrdersActivity.this, "支付结果确认中");
                    } else {
                        MyToastUtils.showShortToast(MyOrdersActivity.this, "支付失败");

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Only paySuccess acts: it opens a new MyOrdersActivity with askfrom "pay", so back from that
     * screen leads to MainActivity.
     */
    PayCallBack payCallBack = new PayCallBack() {

        @Override
        public void paySuccess(String payType) {
            Intent intent = new Intent(MyOrdersActivity.this,MyOrdersActivity.class);
            intent.putExtra("prifex",getString(R.string.txpc_back));
            intent.putExtra("askfrom","pay");
            startActivity(intent);
        }

        @Override
        public void payIng(String payType) {

        }

        @Override
        public void payFail(String payType) {

        }

        @Override
        public void payCancel(String payType) {

        }
    };


    /**
     * The finished page only loads orders; both loads are skipped when no user id is stored.
     */
    private MyOrdersFinishedContent.OnOrdersListener ordersFinishListener = new MyOrdersFinishedContent.OnOrdersListener() {
        @Override
        public void loadNextOrders() {
            if (!user.equals("")) {
                presenter.getNextFinishOrders(user, token);
            }
        }

        @Override
        public void loadFirstOrders() {
            if (!user.equals("")) {
                presenter.getFirstFinishOrders(user, token);
            }
        }

        @Override
        public void toPay(String orderId, String isDK, String bankType) {
        }

        @Override
        public void cancelOrder(String orderId) {

        }
    };
    private MyOrdersFinishedContent.OnOrdersListener ordersUnpaidListener = new MyOrdersFinishedContent.OnOrdersListener() {
        @Override
        public void loadNextOrders() {
            if (!user.equals("")) {
                presenter.getNextUnpaidOrders(user, token);
            }
        }

        @Override
        public void loadFirstOrders() {
            // The unpaid first-page reload is requested even when user is empty, unlike
            // loadNextOrders above.
            presenter.getFirstUnpaidOrders(user, token);
        }


        @Override
        public void toPay(String orderId, String isDK, String bankType) {
           // isDK is stored before the request because afterGetPayInfo needs it later to fill the
           // PayActivity extra.
           currentOrderIsDK = isDK;
            presenter.topay(orderId, user, token, bankType);
        }

        @Override
        public void cancelOrder(String orderId) {
            presenter.cancelOrder(orderId, user, token);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to PayManager regardless of request or result code.
        PayManager.getInstance().onActivityResult(requestCode,resultCode,data);
    }
}
