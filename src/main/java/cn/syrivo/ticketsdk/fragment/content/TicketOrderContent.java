/*
 * Shows two order lists in a ViewPager with two tab views above it: page 0 for finished orders and
 * page 1 for unpaid orders, each a MyOrdersFinishedContent. Tab clicks and page swipes both update
 * the tab highlight and the page, and the first visit to page 1 loads unpaid orders once. The
 * lists ask for data through their listeners, which call the presenter, and the results come back
 * through the public two-argument get*Orders methods. For paying, toPay asks the presenter for pay
 * info and afterGetPayInfo either opens PayActivity or hands off to PayManager. setPresenter must
 * be called before any load, tab change or list action, because each of these uses the presenter
 * directly.
 */
package cn.syrivo.ticketsdk.fragment.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrivo.pay.PayCallBack;
import cn.syrivo.pay.PayManager;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.impl.AllOrdersActivity;
import cn.syrivo.ticketsdk.activity.impl.PayActivity;
import cn.syrivo.ticketsdk.adapter.ViewPagerAdapter;
import cn.syrivo.ticketsdk.bean.ItemOrder;
import cn.syrivo.ticketsdk.bean.PayBean;
import cn.syrivo.ticketsdk.bean.PayResult;
import cn.syrivo.ticketsdk.bean.response.RepOrderCancelBean;
import cn.syrivo.ticketsdk.presenter.IAllOrderPresenter;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Context passed to either constructor must be an Activity, because both cast it and keep it
 * in mActivity for starting activities and for PayManager calls.
 */
public class TicketOrderContent extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private View view;
    /**
     * Holds the isDK value from the last toPay on the unpaid list, so afterGetPayInfo can pass it
     * to PayActivity; it is "1" until the first toPay.
     */
    private String currentOrderIsDK = "1";
    private LinearLayout my_orders_finished;
    private LinearLayout my_orders_unfinished;
    private TextView my_orders_finished_text;
    private TextView my_orders_unfinished_text;
    ViewPager my_orders_viewpager;
    /**
     * Page order matters: index 0 is the finished list and index 1 the unpaid list, which onClick
     * and onPageSelected rely on.
     */
    private List<View> list;
    private MyOrdersFinishedContent myOrdersFinishedContent;
    /**
     * The unpaid page reuses the same view class, and only its listener differs.
     */
    private MyOrdersFinishedContent myOrdersUnpaidContent;
    private ViewPagerAdapter adapter;
    /**
     * Null until setPresenter is called.
     */
    private IAllOrderPresenter presenter;
    /**
     * Lets only the first selection of page 1, by click or by swipe, trigger getFirstUnpaidOrders;
     * it is never set back to true, so later reloads come from the list listener or from pay and
     * cancel results.
     */
    private boolean isUnpaidFirst = true;
    private Activity mActivity;

    /**
     * The layout is inflated with this as root, so its views become children of this layout, and
     * initView must run after inflation to find them.
     */
    public TicketOrderContent(Context context) {
        super(context);
        mActivity = (Activity) context;
        view = inflate(context, R.layout.content_ticket_order, this);
        initView();
    }

    public void setPresenter(IAllOrderPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Used when the view is declared in a layout; builds the same two pages as the constructor
     * above.
     */
    public TicketOrderContent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        view = inflate(context, R.layout.content_ticket_order, this);
        initView();
    }

    /**
     * The finished tab starts highlighted to match the setCurrentItem(0) at the end.
     */
    private void initView() {
        my_orders_finished = (LinearLayout) view.findViewById(R.id.content_ticket_order__finished);
        my_orders_unfinished = (LinearLayout) view.findViewById(R.id.content_ticket_order__unfinished);
        my_orders_finished_text = (TextView) view.findViewById(R.id.content_ticket_order__finished_text);
        my_orders_unfinished_text = (TextView) view.findViewById(R.id.content_ticket_order__unfinished_text);
        my_orders_finished.setOnClickListener(this);
        my_orders_unfinished.setOnClickListener(this);
        my_orders_finished_text.setSelected(true);
        my_orders_viewpager = (ViewPager) view.findViewById(R.id.content_ticket_order__viewpager);
        list = new ArrayList<>();
        myOrdersFinishedContent = new MyOrdersFinishedContent(view.getContext());
        myOrdersFinishedContent.setListener(ordersFinishListener);
        myOrdersUnpaidContent = new MyOrdersFinishedContent(view.getContext());
        myOrdersUnpaidContent.setListener(ordersUnpaidListener);
        list.add(myOrdersFinishedContent);
        list.add(myOrdersUnpaidContent);
        adapter = new ViewPagerAdapter(list);
        my_orders_viewpager.setAdapter(adapter);
        my_orders_viewpager.addOnPageChangeListener(this);
        my_orders_viewpager.setCurrentItem(0);
    }

    /**
     * initView does not load page 0, so the owner calls this no-argument version after
     * setPresenter to start the first finished-orders request.
     */
    public void getFirstFinishOrders() {
        presenter.getFirstFinishOrders(ConstansUtil.mUser, ConstansUtil.mToken);
    }

    @Override
    public void onClick(View v) {
        // A click changes the page with setCurrentItem, which can also fire onPageSelected for the
        // same page. isUnpaidFirst keeps the unpaid request to one even when both paths run.
        switch (v.getId()) {
            case R.id.content_ticket_order__finished:
                resetBtn();
                my_orders_finished_text.setSelected(true);
                my_orders_viewpager.setCurrentItem(0);
                break;
            case R.id.content_ticket_order__unfinished:
                resetBtn();
                my_orders_unfinished_text.setSelected(true);
                my_orders_viewpager.setCurrentItem(1);
                if (isUnpaidFirst) {
                    isUnpaidFirst = false;
                    presenter.getFirstUnpaidOrders(ConstansUtil.mUser, ConstansUtil.mToken);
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
        switch (position) {
            case 0:
                resetBtn();
                my_orders_finished_text.setSelected(true);
                my_orders_viewpager.setCurrentItem(0);

                break;
            case 1:
                resetBtn();
                my_orders_unfinished_text.setSelected(true);
                my_orders_viewpager.setCurrentItem(1);
                if (isUnpaidFirst) {
                    isUnpaidFirst = false;
                    presenter.getFirstUnpaidOrders(ConstansUtil.mUser, ConstansUtil.mToken);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Clears both tab highlights so that only the one the caller selects next stays highlighted.
     */
    private void resetBtn() {
        my_orders_finished_text.setSelected(false);
        my_orders_unfinished_text.setSelected(false);
    }

    /**
     * Delivers a first batch of finished orders, with its hasMore flag, to page 0.
     */
    public void getFirstFinishOrders(List<ItemOrder> list, boolean hasMore) {
        myOrdersFinishedContent.loadFirstOrders(list, hasMore);
    }

    /**
     * Delivers a first batch of unpaid orders to page 1. The unpaid cancel, payment and return
     * paths also reload the list through this route.
     */
    public void getFirstUnpaidOrders(List<ItemOrder> list, boolean hasMore) {
        myOrdersUnpaidContent.loadFirstOrders(list, hasMore);
    }

    /**
     * Delivers a further batch of finished orders to page 0 for paging.
     */
    public void getNextFinishOrders(List<ItemOrder> list, boolean hasMore) {
        myOrdersFinishedContent.loadNextOrders(list, hasMore);
    }

    public void getNextUnpaidOrders(List<ItemOrder> list, boolean hasMore) {
        myOrdersUnpaidContent.loadNextOrders(list, hasMore);
    }

    public void loginout() {
    }

    //-------------------FinishOrdersListener------------------------------------------------------
    private MyOrdersFinishedContent.OnOrdersListener ordersFinishListener = new MyOrdersFinishedContent.OnOrdersListener() {

        // Page 0 paging request; it is skipped while ConstansUtil.mUser equals "".
        @Override
        public void loadNextOrders() {
            if (!ConstansUtil.mUser.equals("")) {
                presenter.getNextFinishOrders(ConstansUtil.mUser, ConstansUtil.mToken);
            }
        }

        @Override
        public void loadFirstOrders() {
            if (!ConstansUtil.mUser.equals("")) {
                presenter.getFirstFinishOrders(ConstansUtil.mUser, ConstansUtil.mToken);
            }
        }

        // Page 0 does nothing on pay or cancel, so these actions work only from the unpaid list.
        @Override
        public void toPay(String orderId, String isDK, String bankType) {
        }

        @Override
        public void cancelOrder(String orderId) {
        }
    };
    //--------------------UnfinishOrdersListener----------------------------------------------------------------------------
    private MyOrdersFinishedContent.OnOrdersListener ordersUnpaidListener = new MyOrdersFinishedContent.OnOrdersListener() {

        @Override
        public void loadNextOrders() {
            if (!ConstansUtil.mUser.equals("")) {
                presenter.getNextUnpaidOrders(ConstansUtil.mUser, ConstansUtil.mToken);
            }
        }

        @Override
        public void loadFirstOrders() {
            // Unlike the other list requests, this one is sent without checking mUser.
            presenter.getFirstUnpaidOrders(ConstansUtil.mUser, ConstansUtil.mToken);
        }

        @Override
        public void toPay(String orderId, String isDK, String bankType) {
            // isDK is stored before the request because the pay-info reply in afterGetPayInfo does
            // not carry it. If a second toPay runs before the first reply, the later value wins.
            currentOrderIsDK = isDK;
            presenter.topay(orderId, ConstansUtil.mUser, ConstansUtil.mToken,bankType);

        }

        @Override
        public void cancelOrder(String orderId) {
            // The reply arrives in afterOrderCancel.
            presenter.cancelOrder(orderId,ConstansUtil.mUser, ConstansUtil.mToken);
        }
    };


    /**
     * Only code "0" reads bean and branches on its payType. For "100" and "200" the server msg is
     * shown, and any other code is ignored. With payType "empty", PayActivity is started for a
     * result. "wxPay", "aliPay" and "unionPay" each build their own parameter map for PayManager,
     * and any other payType does nothing.
     */
    public void afterGetPayInfo(String resultCode, String msg, PayBean bean) {
        switch (resultCode) {
            case "0":
                String payType = bean.getPayType();
                if ("empty".equals(payType)){
                    Intent intent = new Intent(view.getContext(), PayActivity.class);
                    intent.putExtra("orderBean", bean);
                    intent.putExtra("prifex", "取消");
                    intent.putExtra("isDK", currentOrderIsDK);
                    intent.putExtra("askfrom", "AllOrdersActivity");
                    // The result returns to the hosting Activity, which must forward it to
                    // onActivityResult here for the request code to be matched.
                    mActivity.startActivityForResult(intent, ConstansUtil.ALL_ORDERS_ACTIVITY_CODE);
                }else {
                    if ("wxPay".equals(payType)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("partnerId", bean.getPartnerid());
                        map.put("prepayId", bean.getPrepayid());
                        map.put("nonceStr", bean.getNoncestr());
                        map.put("timeStamp", bean.getTimestamp());
                        map.put("sign", bean.getSign());
                        // payCallBack receives the outcome for all three SDK channels.
                        PayManager.getInstance().pay(mActivity, "wxPay", map, payCallBack);
                    } else if ("aliPay".equals(payType)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("aliSign", bean.getAliSign());
                        PayManager.getInstance().pay(mActivity, "aliPay", map, payCallBack);
                    }else if ("unionPay".equals(payType)){
                        Map<String, String> map = new HashMap<>();
                        map.put("tn", bean.getTn());
                        PayManager.getInstance().pay(mActivity, "unionPay", map, payCallBack);
                    }
                }

                break;
            case "100":
            case "200":
                MyToastUtils.showShortToast(view.getContext(), msg);
                break;
            default:
                break;
        }
    }

    /**
     * On "0" a toast is shown and the unpaid list reloads from its first page, so the list
     * reflects the cancel; "100" and "200" show the server msg.
     */
    public void afterOrderCancel(String resultCode, String msg, RepOrderCancelBean bean) {
        switch (resultCode) {
            case "0":
                ToastUtils.showShortToast("取消成功");
                presenter.getFirstUnpaidOrders(ConstansUtil.mUser, ConstansUtil.mToken);
                break;
            case "100":
            case "200":
                MyToastUtils.showShortToast(view.getContext(), msg);
                break;
            default:
                break;
        }
    }

    /**
     * The hosting Activity must call this from its own onActivityResult. Results that don't match
     * both the request code and the cancel code go to PayManager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 从支付页返回且结果为2205时刷新待支付订单，否则交给支付SDK处理
         */
        if (requestCode == ConstansUtil.ALL_ORDERS_ACTIVITY_CODE && resultCode == ConstansUtil.PAY_ACTIVITY_CANCEL_CODE) {
            presenter.getFirstUnpaidOrders(ConstansUtil.mUser, ConstansUtil.mToken);
        } else {
            PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The Message.what value that mHandlers acts on; for it, msg.obj must be a Map<String,
     * String>.
     */
    private final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandlers = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        MyToastUtils.showShortToast(view.getContext(), "支付成功");
                        // After a result of "9000" the unpaid list reloads from its first page, so
                        // it reflects the payment.
                        presenter.getFirstUnpaidOrders(ConstansUtil.mUser, ConstansUtil.mToken);
                    } else {
                        // 8000表示支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            MyToastUtils.showShortToast(view.getContext(), "支付结果确认中");
                        } else {
                            // 其他值视为支付失败
                            MyToastUtils.showShortToast(view.getContext(), "支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };


    /**
     * Passed to PayManager.pay for every SDK channel. On success it starts AllOrdersActivity with
     * askfrom "pay" using a plain startActivity, so no result comes back here. Pending, failed and
     * cancelled payments do nothing in this view.
     */
    PayCallBack payCallBack = new PayCallBack() {

        @Override
        public void paySuccess(String payType) {
            Intent intent = new Intent(view.getContext(), AllOrdersActivity.class);
            intent.putExtra("prifex", mActivity.getString(R.string.txpc_back));
            intent.putExtra("askfrom", "pay");
            view.getContext().startActivity(intent);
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
}
