/*
 * Drives the payment screen for a seat-locked order passed in as "orderBean": it shows the order,
 * runs the lock countdown, and lets the user pick coupons, a pay type and, when required,
 * real-name viewers before asking the presenter for pay info. Presenter answers come back through
 * the IPayView callbacks, and dealPayInfo then either closes a fully coupon-covered order, hands
 * gateway parameters to PayManager, or schedules a retry prompt when the server queues the
 * request. The click handlers and those callbacks share couponList, currentPayType, payPosition,
 * mIds and isFirstPayClick, and once a pay-info answer arrives the pay type and coupons can no
 * longer change. Each success path ends in completePay, while backing out asks to cancel the order
 * until the countdown has expired.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syrivo.pay.PayCallBack;
import cn.syrivo.pay.PayManager;
import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IPayView;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.PayTypeAdatper;
import cn.syrivo.ticketsdk.adapter.ShowRealNameAdapter;
import cn.syrivo.ticketsdk.bean.ItemCoupon;
import cn.syrivo.ticketsdk.bean.ItemPayType;
import cn.syrivo.ticketsdk.bean.PayBean;
import cn.syrivo.ticketsdk.bean.PayResult;
import cn.syrivo.ticketsdk.bean.response.RepLockSeatBean;
import cn.syrivo.ticketsdk.bean.response.RepOrderCancelBean;
import cn.syrivo.ticketsdk.bean.response.ShowPaperWorkSubInfo;
import cn.syrivo.ticketsdk.custom.AlertDialog_One;
import cn.syrivo.ticketsdk.custom.AlertNormalDialog;
import cn.syrivo.ticketsdk.custom.CountdownView;
import cn.syrivo.ticketsdk.custom.PayCouponsDialog;
import cn.syrivo.ticketsdk.presenter.IPayPresenter;
import cn.syrivo.ticketsdk.presenter.impl.PayPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.DateUtils;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayActivity extends ParentActivity implements CountdownView.OnCountdownEndListener, IPayView, View.OnClickListener, PayCouponsDialog.PayCouponsDialogLinster {

    /**
     * Shared by showCancelOrder and showVerifyFail, so afterOrderCancel dismisses whichever of
     * those two dialogs was built last.
     */
    private AlertDialog builder;

    /**
     * Row last picked in the pay type list; null until the first pick, and its payGroup and
     * payTypeStr are what getPayInfo receives.
     */
    private ItemPayType currentPayType;
    public static final int CODE_RESULT = 0x0010;

    private TextView mPayCinemaName; //电影院名称
    private TextView mPayMovieName; //电影名称
    private TextView mPayPlayTime; //播放时间
    private TextView mPayHallName; //影厅名称
    private TextView mPaySeat; //座位
    private TextView mPayPhone; //手机号
    private TextView mPayMoney; //付款金额
    private TextView mPayFee; //服务费

    /**
     * User and token are read once in onCreate from the "txpcConfig" preferences, falling back to
     * "" when absent.
     */
    private String mUser;
    private String mToken;
    private CountdownView countDownTime;
    private LinearLayout mPayButton;
    private TextView pay_coupons_select_tv;
    private RelativeLayout mPayCouponsPay;
    private RepLockSeatBean mRepLockSeatBean; //传递过来的订单数据
    private IPayPresenter mIPayPresenter;
    /**
     * Stays true until the countdown ends; it decides whether backing out asks to cancel the order
     * or just closes.
     */
    private boolean userfulOrder = true;
    /**
     * -1 means no gateway chosen; setPayType sets 0, 1 or 2, and both dealPayInfo and onClick
     * switch on it.
     */
    private int payPosition = -1;
    /**
     * Time of the last accepted pay tap, used for the one-second debounce in onClick.
     */
    private long lastClickTime = 0;
    /**
     * "1" marks a showing that only coupons may pay for; any other value allows the normal
     * gateways.
     */
    private String isDK;
    /**
     * Comma-separated coupon codes chosen in the coupon dialog, or "" when none are chosen.
     */
    private String couponList = "";
    private String fromActivity; //来源页面
    private PayCouponsDialog couponsDialog;
    /**
     * Built on first use in showTooManyPeople and reused afterwards.
     */
    private AlertNormalDialog tooManyPeopleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_new);
        immerseTheme(R.color.selected_color);
        mIPayPresenter = new PayPresenterImpl(this);
        mUser = SharePrefUtil.getString("txpcConfig", "user", "", this);
        mToken = SharePrefUtil.getString("txpcConfig", "token", "", this);
        Intent intent = getIntent();
        initTitle(intent, "提交订单", null, false);
        isDK = intent.getStringExtra("isDK");
        fromActivity = intent.getStringExtra("askfrom");
        // initData parses isDK with Integer.valueOf, so a missing or empty extra is turned into
        // "0" before that.
        if (TextUtils.isEmpty(isDK)) {
            isDK = "0";
        }
        if (TextUtils.equals(isDK, "")) {
            isDK = "0";
        }
        // initView and initData read this bean right away, so the screen depends on the
        // "orderBean" extra being present.
        mRepLockSeatBean = (RepLockSeatBean) intent.getSerializableExtra("orderBean");
        initView();
        initData();
        // The coupon dialog is created after initData, so it already exists by the time a
        // coupon-row click reaches showSelectVoucher.
        couponsDialog = new PayCouponsDialog(mRepLockSeatBean, mUser, mToken, mIPayPresenter, this);
    }

    private void initData() {
        mPayCinemaName.setText(mRepLockSeatBean.getCinemaName());
        mPayMovieName.setText(mRepLockSeatBean.getMovieName());
        mPayPlayTime.setText(DateUtils.timeToDateW(mRepLockSeatBean.getPlanStartTime()));
        mPayHallName.setText(mRepLockSeatBean.getHallName());
        mPaySeat.setText(mRepLockSeatBean.getTicket());
        mPayPhone.setText(mRepLockSeatBean.getPhone());
        // The amount is cast to int, so a need-to-pay of 85.5 is shown as "85元".
        mPayMoney.setText((int) mRepLockSeatBean.getNeedToPay() + "元");
        // The fee is seats times the whole-yuan fee, e.g. 3 seats at fee 5 show "(含服务费15元)".
        mPayFee.setText("(含服务费" + mRepLockSeatBean.getNormalCount() * (int) mRepLockSeatBean.getServiceFee() + "元)");
        dealTime();
        // The list arrives later through getPayType.
        mIPayPresenter.getPayType(mUser, mToken, Integer.valueOf(isDK));
        // The viewer list arrives through showPaperWorkInfoView, and it is reloaded after the
        // visitor screen returns RESULT_OK.
        mIPayPresenter.getPaperWorkInfo(mUser, "1");//请求实名制观影人信息
    }

    @Override
    public void backPrefixActivity() {
        super.backPrefixActivity();
        // The result is set before the screen closes, and only when it was opened from
        // AllOrdersActivity.
        if (!TextUtils.isEmpty(fromActivity)) {
            if (TextUtils.equals(fromActivity, "AllOrdersActivity")) {
                setResult(ConstansUtil.PAY_ACTIVITY_CANCEL_CODE);
            }
        }
        // While the order is still valid, this asks for confirmation; the screen then closes only
        // once the server confirms the cancel.
        if (userfulOrder) {
            showCancelOrder(mRepLockSeatBean.getId());
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back always consumes the key and acts as the title's back: result 2205 for the
                // all-orders list, then a confirmation to cancel the order, or closing once it has
                // expired.
                backPrefixActivity();
                break;
            default:
                break;
        }
        // Every key, not only back, is reported as handled, so none reaches the default handling.
        return true;
    }

    /**
     * Builds a dialog that cannot be dismissed by tapping outside it. Confirming does not close
     * it; afterOrderCancel closes it on code "0", and on "100" or "200" it stays open behind a
     * toast.
     */
    public void showCancelOrder(final String orderId) {

        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
        builder = new AlertDialog.Builder(this).create();
        builder.setView(layout);
        builder.setCancelable(false);
        builder.show();

        TextView message = (TextView) layout.findViewById(R.id.alert_dialog_message);
        TextView cancel = (TextView) layout.findViewById(R.id.alert_dialog__cancel);
        TextView confirm = (TextView) layout.findViewById(R.id.alert_dialog__submit);
        TextView tip = (TextView) layout.findViewById(R.id.alert_dialog_tip);
        tip.setVisibility(View.VISIBLE);
        confirm.setText("确定");
        cancel.setText("取消");


        message.setText("确定要取消当前订单吗?");
        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                builder.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mIPayPresenter.cancelOrder(orderId, mUser, mToken);
            }
        });
    }

    /**
     * Surplus time is in seconds and is started in milliseconds, e.g. 900 becomes 900000. At zero
     * no countdown starts, so onEnd never fires and the order stays usable.
     */
    private void dealTime() {
        if (mRepLockSeatBean.getSurplusTime() != 0) {
            countDownTime.start(mRepLockSeatBean.getSurplusTime() * 1000);
            countDownTime.setOnCountdownEndListener(this);
        }
    }

    private void initView() {
        countDownTime = (CountdownView) findViewById(R.id.content_pay_select__time);
        mPayCinemaName = (TextView) findViewById(R.id.pay_cinema_name);
        mPayMovieName = (TextView) findViewById(R.id.pay_movie_name);
        mPayPlayTime = (TextView) findViewById(R.id.pay_play_time);
        mPayHallName = (TextView) findViewById(R.id.pay_hall_name);
        mPaySeat = (TextView) findViewById(R.id.pay_seat);
        mPayPhone = (TextView) findViewById(R.id.pay_phone);
        mPayMoney = (TextView) findViewById(R.id.pay_money_detail);
        mPayFee = (TextView) findViewById(R.id.pay_fee_detail);
        pay_coupons_select_tv = (TextView) findViewById(R.id.pay_coupons_select_tv);
        mPayButton = (LinearLayout) findViewById(R.id.pay_select_confirm_pay);
        mPayButton.setOnClickListener(this);
        mPayCouponsPay = (RelativeLayout) findViewById(R.id.pay_coupons_rlt);
        mPayCouponsPay.setOnClickListener(this);
        // The pay type list starts empty and is filled in place by getPayType.
        payTypelistView = (RecyclerView) findViewById(R.id.pay_pay_type_recyclerview);
        payTypeList = new ArrayList<>();
        payTypeAdapter = new PayTypeAdatper(payTypeList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        payTypelistView.setLayoutManager(linearLayoutManager);
        payTypelistView.setAdapter(payTypeAdapter);
        payTypeAdapter.setOnRecyclerViewItemChildClickListener(payTypelistener);
        // Nested scrolling is turned off so the list scrolls with the page instead of on its own.
        payTypelistView.setNestedScrollingEnabled(false);

        //实名制 UI 部分 Set
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_show_order_confirm__real_name__llt);
        // The real-name section is only hidden; its views are still wired below, so the code that
        // follows must not assume it is visible.
        if (!mRepLockSeatBean.isNeedRealName()) {  //如果不需要实名制 控件全部隐藏
            linearLayout.setVisibility(View.GONE);
        }
        mUpdateRealVisitor = (TextView) findViewById(R.id.activity_show_order_confirm__update_real_visitor);//更新实名制
        mUpdateRealVisitor.setOnClickListener(this);
        mRealNameRecyclerView = (RecyclerView) findViewById(R.id.activity_show_order_confirm__real_name_recycler_view);
        LinearLayoutManager mRealNameLayoutManager = new LinearLayoutManager(this);
        mRealNameLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRealNameRecyclerView.setLayoutManager(mRealNameLayoutManager);
        mRealNameAdapter = new ShowRealNameAdapter(mRealNameList);
        mRealNameAdapter.setOnRecyclerViewItemChildClickListener(mRealNameAdapterItemClickListener);
        mRealNameRecyclerView.setAdapter(mRealNameAdapter);
        // Card type "1" matches the type requested in getPaperWorkInfo, the "card_type" extra, and
        // the check in setSelectRealVisitor.
        mRealNameAdapter.setCardType("1");
        mSelectRealVisitorInfo = (TextView) findViewById(R.id.activity_show_order_confirm__select_real_visitor_info);
        // The hint shows how many viewers are needed, one per normal seat.
        mSelectRealVisitorInfo.setText("仅需选择" + mRepLockSeatBean.getNormalCount() + "位；入场需携带对应证件");
    }

    /**
     * 实名制观影人 列表列表
     */
    private List<ShowPaperWorkSubInfo> mRealNameList = new ArrayList<>();
    private RecyclerView mRealNameRecyclerView;
    private ShowRealNameAdapter mRealNameAdapter;
    private TextView mSelectRealVisitorInfo;//选择实名制观影人 信息
    private TextView mUpdateRealVisitor;//更改观影人

    private RecyclerView payTypelistView;
    private PayTypeAdatper payTypeAdapter;
    private List<ItemPayType> payTypeList;
    private int payTypePosition = -1;
    private boolean isFirstPayClick = true;

    /**
     * Keeps exactly one row checked and mirrors the choice into currentPayType and payPosition.
     */
    BaseAdapter.OnRecyclerViewItemChildClickListener payTypelistener = new BaseAdapter.OnRecyclerViewItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseAdapter adapter, View view, int position) {
            // The choice can change freely until the first pay-info answer clears isFirstPayClick;
            // after that only a tap on the same row goes through.
            if (isFirstPayClick || payTypePosition == position) {
                for (int i = 0; i < payTypeList.size(); i++) {
                    ItemPayType itemPayType = payTypeList.get(i);
                    if (position == i) {
                        // The price and gateway are only recomputed when the tapped row was not
                        // already checked.
                        if (!itemPayType.isCheck()) {
                            setPayValue(itemPayType);
                            currentPayType = itemPayType;
                            setPayType(itemPayType);
                        }
                    }
                    // Every row is cleared, including the tapped one, and the tapped row is
                    // checked again after the loop.
                    itemPayType.setCheck(false);
                }
                payTypeList.get(position).setCheck(true);
                payTypePosition = position;
                payTypeAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast("支付方式选定后不可修改");
            }
        }
    };

    @RequiresApi(api = 16)
    @Override
    public void onEnd(CountdownView cv) {
        // From here on, back and the title button close the screen without offering to cancel.
        userfulOrder = false;
        mPayButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        // Its only button closes the screen.
        showTimeOutDialog();
    }

    @Override
    public void goToNextActivity() {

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

    @Override
    public void afterOrderCancel(String resultCode, String msg, RepOrderCancelBean bean) {
        // Only "0" closes the screen; "100" and "200" just show the message, and other codes are
        // ignored.
        switch (resultCode) {
            case "0":
                builder.dismiss();
                finish();
                break;
            case "100":
            case "200":
                MyToastUtils.showShortToast(this, msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void showErrorToast(String errorMsg) {
        MyToastUtils.showShortToast(this, errorMsg);
    }

    @Override
    public void onFail(String errorMsg) {
        MyToastUtils.showShortToast(this, errorMsg);
    }

    @Override
    public void loginout() {
        // This clears the login flag and opens the login screen, but this screen stays on the back
        // stack.
        SharePrefUtil.putBoolean("txpcConfig", "isLogin", false, this);
        MyToastUtils.showShortToast(this, "账号在其他手机登录");
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        intent.putExtra("is_prifex_activity", false);
        startActivity(intent);
    }

    @Override
    public void dealPayInfo(String resultCode, String msg, PayBean bean) {
        // Any answer, even a failure, locks both the pay type and the coupon choice from here on.
        isFirstPayClick = false;
        if (TextUtils.equals(resultCode, "101")) {//排队
            // A queued request is answered ten seconds later by the handler below, which offers a
            // retry.
            handler.sendEmptyMessageDelayed(TOO_MANY_PEOPLE, 10 * 1000);
        } else if (!TextUtils.equals(resultCode, "0")) {
            // "100" server refusal, "200" network failure: no pay info came back
            MyToastUtils.showShortToast(this, msg);
        } else {
            // Splitting "" by comma gives one element, so real_num is 1 even with no coupons; the
            // isEmpty check further down guards against that.
            final int real_num = couponList.split(",").length;
            int need_num;//兑换券需要个数
            // Above a price of 35 a ticket needs two coupons, e.g. 3 seats at 40 need 6 coupons,
            // and at 30 they need 3.
            if (mRepLockSeatBean.getPrice() > 35) {
                need_num = mRepLockSeatBean.getNormalCount() * 2;
            } else {
                need_num = mRepLockSeatBean.getNormalCount();
            }
            // When the coupons cover every ticket there is nothing left to pay, so the order
            // finishes without a gateway.
            if (!TextUtils.isEmpty(couponList) && real_num == need_num) {
                //0元订单
                completePay();
            } else {
                // Each gateway gets its own parameter keys, taken from the matching fields of the
                // pay bean.
                Map<String, String> map = new HashMap<>();
                String payType = "";
                switch (payPosition) {
                    case 0://支付宝
                        map.put("aliSign", bean.getAliSign());
                        payType = "aliPay";
                        break;
                    case 1://微信支付
                        map.put("partnerId", bean.getPartnerid());
                        map.put("prepayId", bean.getPrepayid());
                        map.put("nonceStr", bean.getNoncestr());
                        map.put("timeStamp", bean.getTimestamp());
                        map.put("sign", bean.getSign());
                        payType = "wxPay";
                        break;
                    case 2://银联
                        map.put("tn", bean.getTn());
                        payType = "unionPay";
                        break;
                    // No gateway chosen: for an isDK "1" showing with a matching coupon count the
                    // pay-info request is sent again without a gateway; otherwise a toast shows.
                    default:
                        //支付方式未选择
                        if (TextUtils.equals(isDK, "1")) {
                            if (real_num == need_num) {
                                mIPayPresenter.getPayInfo(mRepLockSeatBean.getId(), mUser, couponList, "", "", isDK, mIds);
                            } else {
                                MyToastUtils.showShortToast(this, "此场次为党课专场,只能使用党课兑换券进行支付,您使用的兑换券不足!");
                            }
                        } else {
                            MyToastUtils.showShortToast(this, "请选择支付方式");
                        }
                        return;
                }
                // PayManager reports the outcome through payCallBack.
                PayManager.getInstance().pay(PayActivity.this, payType, map, payCallBack);
            }
        }
    }

    private static final int SDK_PAY_FLAG = 1;
    //支付结果的回调码 9000成功
    private Handler mHandlers = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        completePay();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 支付结果确认中
                        MyToastUtils.showShortToast(PayActivity.this, "支付结果确认中");
                    } else {
                        // 其他值判断为支付失败
                        MyToastUtils.showShortToast(PayActivity.this, "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Created on the activity's thread, so handleMessage runs there and can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TOO_MANY_PEOPLE:
                    // The loading dialog is hidden before the retry prompt appears.
                    loadingDialog.hide();
                    showTooManyPeople();
                    break;
            }
        }
    };

    /**
     * A final int initialised with a constant is a constant expression, which is what lets it
     * serve as the case label above.
     */
    private final int TOO_MANY_PEOPLE = 1200;

    private void showTooManyPeople() {
        if (tooManyPeopleDialog == null) {
            tooManyPeopleDialog = new AlertNormalDialog(PayActivity.this);
            tooManyPeopleDialog.setTitle("当前请求人数太多。请重试!");
            tooManyPeopleDialog.setCancelButton("取消", new AlertNormalDialog.OnCancelListener() {
                @Override
                public void cancel(AlertDialog dialog) {
                    dialog.dismiss();
                }
            });
            tooManyPeopleDialog.setSubmitButton("重试", new AlertNormalDialog.OnSubmitListener() {
                @Override
                public void submit(AlertDialog dialog) {
                    dialog.dismiss();
                    // A retry sends the coupons and viewer ids again but with an empty gateway
                    // group and type.
                    mIPayPresenter.getPayInfo(mRepLockSeatBean.getId(), mUser, couponList, "", "", isDK, mIds);
                }
            });
        }
        tooManyPeopleDialog.show();
    }

    /**
     * Only success acts here; while paying, on failure or on cancel the screen stays open, so the
     * pay button can be used again.
     */
    PayCallBack payCallBack = new PayCallBack() {
        @Override
        public void paySuccess(String payType) {
            completePay();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PayManager sees every activity result before the real-name check below.
        PayManager.getInstance().onActivityResult(requestCode, resultCode, data);

        // Returning from the visitor screen with RESULT_OK reloads the viewer list.
        if (requestCode == ConstansUtil.SHOW_ORDER_CONFIRM__ADD_REAL_NAME_CODE && resultCode == RESULT_OK) {//更新实名制
            mIPayPresenter.getPaperWorkInfo(mUser, "1");
        }
    }

    @Override
    protected void onDestroy() {
        // A queued answer's retry dialog must not open once the screen is gone.
        handler.removeMessages(TOO_MANY_PEOPLE);
        super.onDestroy();
    }

    private void completePay() {
        // Opens the orders list marked as coming from "pay", then closes this screen so back does
        // not return to a paid order.
        Intent intent = new Intent(PayActivity.this, AllOrdersActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        intent.putExtra("askfrom", "pay");
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_coupons_rlt:
                // Coupons can be changed only until the first pay-info answer.
                if (isFirstPayClick) {
                    showSelectVoucher();
                } else {
                    ToastUtils.showShortToast("支付方式选定后不可修改");
                }
                break;
            case R.id.pay_select_confirm_pay:
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // A tap within 1000 ms of the last accepted one is dropped, e.g. one 400 ms later;
                // an accepted tap resets the timer.
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                } else {
                    return;
                }
                if (mRepLockSeatBean.isNeedRealName()){
                    List<Integer> mSelectRealVisitorList = new ArrayList<>();
                    for (int i = 0; i < mRealNameList.size(); i++) {
                        if (mRealNameList.get(i).isSelect()){
                            mSelectRealVisitorList.add(mRealNameList.get(i).getId());
                        }
                    }
                    // Fewer selected viewers than seats stops the payment, and
                    // setSelectRealVisitor prevents selecting more, so passing this check means
                    // the counts match.
                    if (mSelectRealVisitorList.size() < mRepLockSeatBean.getNormalCount()){
                        ToastUtils.showShortToast("共需选择" + mRepLockSeatBean.getNormalCount() + "位观影人");
                        return;
                    }
                    // Viewer ids go to every later getPayInfo call, including retries.
                    mIds = ids(mSelectRealVisitorList);
                }
                // Coupon-only showings are handled or rejected there before the gateway check.
                if (isPayOrderByCoupons()) {
                    return;
                }
                // Only 0, 1 and 2 reach the gateway request; -1, meaning no row has been chosen,
                // shows a toast.
                switch (payPosition) {
                    case 0://支付宝
                    case 1://微信支付
                    case 2://银联
                        goToGetPayInfo();
                        break;
                    default:
                        MyToastUtils.showShortToast(PayActivity.this, "请选择支付方式");
                        break;
                }
                break;
            case R.id.activity_show_order_confirm__update_real_visitor://跳转更新实名制
                goToUpdateRealVisitorActivity();
                break;
        }
    }


    private void goToUpdateRealVisitorActivity() {
        Intent intent = new Intent(this, VisitorActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        intent.putExtra("card_type", "1");
        // The result comes back in onActivityResult under the same request code.
        startActivityForResult(intent, ConstansUtil.SHOW_ORDER_CONFIRM__ADD_REAL_NAME_CODE);
    }

    private void showTimeOutDialog() {
        AlertDialog_One dialog = new AlertDialog_One(this);
        dialog.setMessage("兑换超时，请返回选座页重新选择");
        dialog.setSubmitButton("我知道了", new AlertDialog_One.OnSubmitListener() {

            @Override
            public void submit(AlertDialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setTitle("提示");
        dialog.show();
    }

    /**
     * Returns true when the click has been fully handled here, meaning the caller must not go on
     * to the normal pay path. An empty coupon list stops the click only for a DK showing.
     */
    private boolean isPayOrderByCoupons() {
        if (TextUtils.isEmpty(couponList)) {
            if (TextUtils.equals(isDK, "1")) {
                MyToastUtils.showShortToast(this, "此场次为党课仅支持兑换券兑换!");
                return true;
            }
        } else {
            // real_num counts comma-separated codes; this branch runs only when couponList is
            // non-empty, so the count is exact.
            int real_num = couponList.split(",").length;
            if (!TextUtils.isEmpty(isDK) && TextUtils.equals(isDK, "1")) {
                int need_num;//兑换券需要个数
                if (mRepLockSeatBean.getPrice() > 35) {
                    need_num = mRepLockSeatBean.getNormalCount() * 2;
                } else {
                    need_num = mRepLockSeatBean.getNormalCount();
                }
                // For example, with 4 coupons needed and 1 chosen, the toast asks for 3 more.
                if (real_num < need_num) {
                    int n = need_num - real_num;
                    MyToastUtils.showShortToast(this, "您还需选择" + n + "张兑换券才能兑换哦");
                    return true;
                } else if (real_num == need_num) {
                    // With an exact count, pay info is requested without a gateway, and
                    // dealPayInfo then completes the order as a zero-amount one.
                    mIPayPresenter.getPayInfo(mRepLockSeatBean.getId(), mUser, couponList, "", "", isDK, mIds);
                    return true;
                }
            }
            System.out.println(">>>>> " + couponList.split(",").length);
        }
        // This is reached for a normal showing with any coupons, or an isDK "1" showing with more
        // coupons than needed, and the caller goes on to the gateway check.
        return false;
    }

    /**
     * Comma-joined ids of the chosen real-name viewers; it is only assigned when the order needs
     * real names and otherwise stays null.
     */
    private String mIds;

    private void goToGetPayInfo() {
        // A pay type carrying an activity needs a card check first, but only when no coupons are
        // used; a success then continues in payVerifyCardNoSuccess.
        if ((couponList == null || "".equals(couponList)) && currentPayType.getActivity() != null) {
            showActivityVerfyDialog();
        } else {
            mIPayPresenter.getPayInfo(mRepLockSeatBean.getId(), mUser, couponList, currentPayType.getPayGroup(), currentPayType.getPayTypeStr(), isDK, mIds);
        }
    }

    /**
     * 选择兑换券
     */
    private void showSelectVoucher() {
        // A fresh copy of this screen's layout is inflated as the parent view for the coupon
        // dialog.
        View parent = View.inflate(PayActivity.this, R.layout.activity_pay_new, null);
        couponsDialog.showSelectVoucher(this, parent, couponList);
    }

    @Override
    public void getFirstMyCoupons(List<ItemCoupon> list, boolean hasMore) {
        // Presenter coupon pages are passed straight to the coupon dialog.
        couponsDialog.getFirstMyCoupons(list, hasMore);
    }

    @Override
    public void getNextMyCoupons(List<ItemCoupon> list, boolean hasMore) {
        couponsDialog.notifyDataChangedAfterLoadMore(list, hasMore);
    }

    @Override
    public void addCouponSuccess() {
        MyToastUtils.showShortToast(this, "添加成功");
        couponsDialog.addUseCoupon();
        couponsDialog.clearInputCouponPwd();
        // After a coupon is added, the first page is reloaded, and it returns through
        // getFirstMyCoupons.
        mIPayPresenter.getFirstMyCoupons(mRepLockSeatBean.getId(), mUser, mToken, mRepLockSeatBean.getPlanId());
    }

    @Override
    public void getPayType(List<ItemPayType> list) {
        // The list is refilled in place because the adapter was built over this same list object
        // in initView.
        payTypeList.clear();
        payTypeList.addAll(list);
        payTypeAdapter.setNewData(payTypeList);
    }

    @Override
    public void payVerifyCardNoSuccess() {
        // A passed card check continues with the same request the normal gateway path uses.
        mIPayPresenter.getPayInfo(mRepLockSeatBean.getId(), mUser, couponList, currentPayType.getPayGroup(), currentPayType.getPayTypeStr(), isDK, mIds);
    }

    @Override
    public void payVerifyCardNoFail(String errMsg) {
        showVerifyFail(errMsg);
    }

    @Override
    public void showLoading(String msg) {
        loadingDialog.setText(msg);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    void setPayType(ItemPayType itemPayType) {
        // Groups other than these three leave payPosition unchanged.
        switch (itemPayType.getPayGroup()) {
            case "aliPay": //支付宝
                payPosition = 0;
                break;
            case "wxPay": //微信
                payPosition = 1;
                break;
            case "unionPay": //银联
                payPosition = 2;
                break;
        }
    }

    void setPayValue(ItemPayType payType) {
        // The pay-type discount only applies without coupons; when coupons are chosen, useCoupons
        // sets the shown amount instead.
        if (couponList == null || "".equals(couponList)) {
            if (payType.getActivity() == null) {
                mPayMoney.setText((int) mRepLockSeatBean.getNeedToPay() + "元");
            } else {
                if (TextUtils.isEmpty(couponList)) {
                    switch (payType.getActivity().getPriceType()) {
                        // For example, a need-to-pay of 90 with 2 seats and 10 off each shows
                        // "70元".
                        case ConstansUtil.PAY_TYPE_ACTIVITY.Minus_ACTIVITY: //每张立减
                            mPayMoney.setText((int)(mRepLockSeatBean.getNeedToPay() // 总的
                                    - (mRepLockSeatBean.getNormalCount() * payType.getActivity().getPriceValue()))// 总的减免
                                    + "元");
                            break;
                        case ConstansUtil.PAY_TYPE_ACTIVITY.MinusTo_ACTIVITY:  //每张固定价
                            // For example, 2 seats at a fixed 30 each shows "60元"; no service fee
                            // is added in this case.
                            mPayMoney.setText((int)(mRepLockSeatBean.getNormalCount() * (payType.getActivity().getPriceValue())) + "元");
                            break;
                        case ConstansUtil.PAY_TYPE_ACTIVITY.Discount_ACTIVITY: //折扣
                            // priceType 3 applies (100 - priceValue) percent to price per seat, then
                            // adds the service fee per seat. The result is cast to int, which drops
                            // any fractional yuan.
                            mPayMoney.setText((int)(mRepLockSeatBean.getNormalCount() * (100 - payType.getActivity().getPriceValue()) / 100 * mRepLockSeatBean.getPrice()
                                    + mRepLockSeatBean.getNormalCount() * mRepLockSeatBean.getServiceFee()) + "元");
                            break;
                    }
                }
            }
        }
    }

    private void showActivityVerfyDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_input_card_no, null);

        // This local dialog shadows the builder field, so afterOrderCancel never dismisses it.
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.setView(layout);
        builder.setCancelable(false);

        final EditText inputCardNo = (EditText) layout.findViewById(R.id.alert_dialog_input_card_no_edit);
        TextView submit = (TextView) layout.findViewById(R.id.alert_dialog_input_card_no_submit);
        TextView cancel = (TextView) layout.findViewById(R.id.alert_dialog_input_card_no_cancel);
        submit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String cardNo = inputCardNo.getText().toString();
                if (!validateCardNo(cardNo)) {
                    ToastUtils.showShortToast("卡号不正确!");
                } else {
                    // The card check uses the activity's own pay type, not the gateway's.
                    mIPayPresenter.payVerifyCardNo(mRepLockSeatBean.getId(), currentPayType.getActivity().getPayType(), cardNo);
                    builder.dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    private boolean validateCardNo(String cardNo) {
        // Only the length is checked: any text of 16 or more characters passes, and 15 is
        // rejected.
        if (cardNo.length() < 16) {
            return false;
        }
        return true;
    }

    private void showVerifyFail(String errMsg) {

        View layout = LayoutInflater.from(this)
                .inflate(R.layout.alert_dialog, null);
        // This reassigns the shared builder field, replacing any cancel dialog it held.
        builder = new AlertDialog.Builder(this).create();
        builder.setView(layout);
        builder.setCancelable(false);
        builder.show();

        TextView message = (TextView) layout.findViewById(R.id.alert_dialog_message);
        TextView cancel = (TextView) layout.findViewById(R.id.alert_dialog__cancel);
        TextView submit = (TextView) layout.findViewById(R.id.alert_dialog__submit);

        cancel.setText(getString(R.string.txpc_cancel));
        submit.setText(getString(R.string.txpc_confirm));

        message.setText(errMsg + "\n确认则全款支付,是否确认？");
        layout.findViewById(R.id.alert_dialog__cancel).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                builder.dismiss();
            }
        });

        layout.findViewById(R.id.alert_dialog__submit).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Confirming goes ahead at full price with the chosen gateway, without the
                // activity discount.
                mIPayPresenter.getPayInfo(mRepLockSeatBean.getId(), mUser, couponList, currentPayType.getPayGroup(), currentPayType.getPayTypeStr(), isDK, mIds);
                builder.dismiss();
            }
        });

    }

    @Override
    public void useCoupons(String checkedCodes) {
        // Called by the coupon dialog with the chosen codes joined by commas, or empty to clear
        // them.
        this.couponList = checkedCodes;
        int _count = 0;
        if (TextUtils.isEmpty(this.couponList)) {
            pay_coupons_select_tv.setText("");
        } else {
            // The codes are counted by splitting on commas; with a price over 35 and 3 codes, the
            // division below gives 1 ticket and the odd code is dropped.
            _count = checkedCodes.split(",").length;
            pay_coupons_select_tv.setText("已选择" + _count + "张");
        }
        // Over 35 a ticket takes two coupons, as isPayOrderByCoupons and PayCouponsDialog count them.
        int tickets = mRepLockSeatBean.getPrice() > 35 ? _count / 2 : _count;
        // Without coupons, the plain amount or the chosen pay type's discounted amount is shown
        // again.
        if (_count == 0) {
            if (currentPayType == null) {
                mPayMoney.setText((int) mRepLockSeatBean.getNeedToPay() + "元");
            } else {
                setPayValue(currentPayType);
            }
        } else {
            // Each ticket the coupons cover removes its price plus its service fee. For example,
            // need 100, price 40, fee 5 and 2 coupons (one ticket) gives 100 - 45 = 55.
            mPayMoney.setText((int) (mRepLockSeatBean.getNeedToPay() - (tickets * (mRepLockSeatBean.getPrice() + mRepLockSeatBean.getServiceFee()))) + "元");
        }
        // The service fee is only counted for seats that no coupon covers. For example, 3 seats,
        // fee 5 and 1 covered ticket shows 10.
        setServerFee((mRepLockSeatBean.getNormalCount() - tickets) * (int) mRepLockSeatBean.getServiceFee() + "");
    }

    private void setServerFee(String serviceFee) {
        // Takes the amount as text and wraps it in the same wording initData uses.
        mPayFee.setText("(含服务费" + serviceFee + "元)");
    }

    private void setSelectRealVisitor(int position) {
        // Only paperwork types found in "1" can be picked, matching the card type set on the
        // adapter.
        if ("1".indexOf(mRealNameList.get(position).getPaperworkType()) >= 0){
            // Tapping a selected viewer deselects it, even when the limit has been reached.
            if (mRealNameList.get(position).isSelect()) {
                mRealNameList.get(position).setSelect(false);
                mRealNameAdapter.notifyDataSetChanged();
                return;
            }

            int j = 0;
            for (int i = 0; i < mRealNameList.size(); i++) {
                if (mRealNameList.get(i).isSelect()) j += 1;
            }
            // Selection stops at one viewer per seat, so onClick can compare the count with the
            // seat count.
            if (j == mRepLockSeatBean.getNormalCount()) {
                ToastUtils.showShortToast("所需观影人已选齐");
                return;
            }
            mRealNameList.get(position).setSelect(true);
            mRealNameAdapter.notifyDataSetChanged();
        }else {
            ToastUtils.showShortToast("该项目不支持此证件类型");
        }
    }

    private String ids(List<Integer> list) {
        // Joins the ids with commas and no trailing comma, e.g. [3, 7, 9] gives "3,7,9", and an
        // empty list gives "".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i));
            if (i < list.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    @Override
    public void showPaperWorkInfoView(List<ShowPaperWorkSubInfo> list) {
        mRealNameList.clear();
        mRealNameList.addAll(list);
        // The list view is hidden when the account has no viewers and shown again once any exist.
        mRealNameRecyclerView.setVisibility(mRealNameList.size() == 0 ? View.GONE : View.VISIBLE);
        mRealNameAdapter.notifyDataSetChanged();
    }

    /**
     * Only taps on an item's row layout toggle the selection; other child views are ignored.
     */
    private BaseAdapter.OnRecyclerViewItemChildClickListener mRealNameAdapterItemClickListener = new BaseAdapter.OnRecyclerViewItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseAdapter adapter, View v, int position) {
            switch (v.getId()) {
                case R.id.item_show_real_name__llt:
                    setSelectRealVisitor(position);
                    break;
            }
        }
    };
}
