/*
 * Drives seat selection for one showing through the presenter, whose answers come back through the
 * IFilmSelectSeatView methods; this screen reacts by reloading, locking or paying. loadData reads
 * the login data and starts with the unpaid-order check. The unpaid-order dialog lets the user
 * cancel the order, pay it or leave, and failures in cancelling, fetching pay info or paying
 * reopen it for the same order through mUnpaidOrderId. Picked seats live in mPickedSeats, are
 * cleared whenever a new seat map arrives, and are sent as ids when locking. Payment happens in
 * PayActivity or directly through PayManager, with results returning via mPayCallBack and
 * onActivityResult.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.syrivo.pay.PayCallBack;
import cn.syrivo.pay.PayManager;
import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IFilmSelectSeatView;
import cn.syrivo.ticketsdk.bean.PayBean;
import cn.syrivo.ticketsdk.bean.response.RepLockSeatBean;
import cn.syrivo.ticketsdk.bean.response.RepOrderCancelBean;
import cn.syrivo.ticketsdk.bean.response.RepSeatBean;
import cn.syrivo.ticketsdk.custom.AlertNormalDialog;
import cn.syrivo.ticketsdk.custom.SeatTableView;
import cn.syrivo.ticketsdk.presenter.IFilmSelectPresenter;
import cn.syrivo.ticketsdk.presenter.impl.FilmSelectPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选座界面：先查本场次是否有未支付订单（有则取消或去支付），再加载座位图；
 * 选好座位后锁座生成订单，进入 PayActivity 支付。
 */
public class FilmSelectSeatActivity extends ParentActivity implements IFilmSelectSeatView,
        SeatTableView.OnSeatClickListener, View.OnClickListener {

    /**
     * Request codes that onActivityResult switches on to tell login results from pay-screen
     * results.
     */
    private static final int REQUEST_LOGIN = 1201;
    private static final int REQUEST_PAY = 1202;
    /**
     * 锁座返回"101"（排队人数太多）后，等待 10 秒再提示重试
     */
    private static final int TOO_MANY_PEOPLE = 1200;

    private IFilmSelectPresenter mPresenter;
    private SeatTableView mSeatTable;
    private TextView mPickedText;
    private String mUser;
    private String mToken;
    private String mPlanId;
    /**
     * Holds "1" or "0". It defaults to "0" when absent and becomes the 1/0 flag sent with the seat
     * lock.
     */
    private String mIsDK;
    /**
     * 登录未成功返回时是否同时关闭本界面
     */
    private boolean mIsTwoClose;
    /**
     * The order shown in the latest unpaid-order dialog; it is reused when cancelling or paying
     * fails, so the dialog reopens for the same order.
     */
    private String mUnpaidOrderId;
    /**
     * Toggled by seat clicks. Removal relies on Seat.equals, and the list keeps pick order, which
     * is also the order of the ids sent to lockSeat.
     */
    private final List<RepSeatBean.Seat> mPickedSeats = new ArrayList<>();
    /**
     * Built on first use and reused for every later queue-full prompt.
     */
    private AlertNormalDialog mTooManyPeopleDialog;

    /**
     * Handles only the delayed queue-full message, on the thread that created the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TOO_MANY_PEOPLE) {
                hideLoading();
                showTooManyPeople();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seat_activity_film_select_seat);
        immerseTheme(R.color.selected_color);
        mPresenter = new FilmSelectPresenterImpl(this);
        Intent intent = getIntent();
        mPlanId = intent.getStringExtra("planId");
        mIsDK = intent.getStringExtra("isDK");
        // A missing or empty isDK is treated as "0", so lockSeats sends 0.
        if (TextUtils.isEmpty(mIsDK)) {
            mIsDK = "0";
        }
        mIsTwoClose = intent.getBooleanExtra(TWO_CLOSE_KEY, false);
        initTitle(intent, getString(R.string.seat_title), null);
        mSeatTable = (SeatTableView) findViewById(R.id.seat_table);
        mSeatTable.setOnSeatClickListener(this);
        mPickedText = (TextView) findViewById(R.id.seat_picked_text);
        findViewById(R.id.seat_confirm).setOnClickListener(this);
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending queue-full message, so the dialog is not shown after the screen is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 每次都重新读取登录信息，从检查未支付订单开始
     */
    private void loadData() {
        mUser = SharePrefUtil.getString(ConstansUtil.FILE_NAME, ConstansUtil.USER, "", this);
        mToken = SharePrefUtil.getString(ConstansUtil.FILE_NAME, ConstansUtil.TOKEN, "", this);
        // Without a showing id no request is made, and the screen stays as it is.
        if (TextUtils.isEmpty(mPlanId)) {
            MyToastUtils.showShortToast(this, "参数错误，请返回上一级页面重新进入");
            return;
        }
        // Every load starts with the unpaid-order check, so returning from login or payment
        // re-runs it with the freshly read token.
        mPresenter.checkUnpayOrder(mPlanId, mUser, mToken);
    }

    @Override
    public void goToNextActivity() {

    }

    @Override
    public void onSeatClick(RepSeatBean.Seat seat) {
        // remove returns true when the seat was already picked, so this one branch both unpicks
        // and picks; clicking the same seat twice leaves the list as before.
        if (mPickedSeats.remove(seat)) {
            mSeatTable.setPicked(seat.getId(), false);
        } else {
            mPickedSeats.add(seat);
            mSeatTable.setPicked(seat.getId(), true);
        }
        showPickedSeats();
    }

    private void showPickedSeats() {
        if (mPickedSeats.isEmpty()) {
            mPickedText.setText(R.string.seat_none_picked);
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (RepSeatBean.Seat seat : mPickedSeats) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            // Example: seats in row 5, columns 7 and 8, read "5排7座 5排8座".
            builder.append(seat.getRowName()).append("排").append(seat.getColName()).append("座");
        }
        mPickedText.setText(builder.toString());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.seat_confirm) {
            if (mPickedSeats.isEmpty()) {
                MyToastUtils.showShortToast(this, "请先选择座位");
                return;
            }
            lockSeats();
        }
    }

    /**
     * 座位图不带价格，票价和服务费由服务端按场次计算后在 RepLockSeatBean 中返回
     */
    private void lockSeats() {
        List<String> seatIds = new ArrayList<>();
        for (RepSeatBean.Seat seat : mPickedSeats) {
            seatIds.add(seat.getId());
        }
        // The three numeric arguments are always 0 here; isDK "1" sends 1, and any other value
        // sends 0.
        mPresenter.lockSeat(seatIds, mUser, mPlanId, mToken, 0, 0, 0, TextUtils.equals(mIsDK, "1") ? 1 : 0);
    }

    private void showTooManyPeople() {
        if (mTooManyPeopleDialog == null) {
            mTooManyPeopleDialog = new AlertNormalDialog(this);
            mTooManyPeopleDialog.setTitle("当前请求人数太多。请重试!");
            mTooManyPeopleDialog.setCancelButton("取消", new AlertNormalDialog.OnCancelListener() {
                @Override
                public void cancel(AlertDialog dialog) {
                    dialog.dismiss();
                }
            });
            mTooManyPeopleDialog.setSubmitButton("重试", new AlertNormalDialog.OnSubmitListener() {
                @Override
                public void submit(AlertDialog dialog) {
                    dialog.dismiss();
                    // The retry locks whatever is in mPickedSeats now, which may differ from the
                    // first attempt.
                    lockSeats();
                }
            });
        }
        mTooManyPeopleDialog.show();
    }

    @Override
    public void showErrorToast(String msg) {
        MyToastUtils.showShortToast(this, msg);
    }

    @Override
    public void dealSeats(String resultCode, String msg, RepSeatBean bean) {
        // Only "0" counts as success; any other code shows the server message and keeps the
        // current map and picks.
        if (TextUtils.equals(resultCode, "0")) {
            // 座位图重建后之前选的座位作废
            mPickedSeats.clear();
            mSeatTable.setSeats(bean);
            showPickedSeats();
        } else {
            MyToastUtils.showShortToast(this, msg);
        }
    }

    @Override
    public void afterLockSeat(String resultCode, String msg, RepLockSeatBean bean) {
        // resultCode must not be null, since a switch on a null String throws
        // NullPointerException.
        switch (resultCode) {
            case "0":
                Intent intent = new Intent(this, PayActivity.class);
                intent.putExtra("orderBean", bean);
                intent.putExtra("isDK", mIsDK);
                intent.putExtra(PRIFEX_KEY, getString(R.string.txpc_back));
                // Started for a result, so returning from payment reloads everything through the
                // REQUEST_PAY case.
                startActivityForResult(intent, REQUEST_PAY);
                break;
            case "101":
                // 仍显示"正在排队抢票中..."，10 秒后提示重试
                mHandler.sendEmptyMessageDelayed(TOO_MANY_PEOPLE, 10 * 1000);
                break;
            case "3":
                // 服务端正在刷新座位，提示后重新加载座位图
                hideLoading();
                MyToastUtils.showShortToast(this, TextUtils.isEmpty(msg) ? "座位信息正在更新，请重新选择" : msg);
                mPresenter.getSeats(mPlanId, mUser, mToken);
                break;
            case "100":
                // 座位可能已被他人占用，重新加载座位图
                MyToastUtils.showShortToast(this, msg);
                mPresenter.getSeats(mPlanId, mUser, mToken);
                break;
            default:
                MyToastUtils.showShortToast(this, msg);
                break;
        }
    }

    @Override
    public void afterOrderCancel(String resultCode, String msg, RepOrderCancelBean bean) {
        // On success the seat map is fetched at once; a failed cancel reopens the dialog for the
        // same order.
        if (TextUtils.equals(resultCode, "0")) {
            MyToastUtils.showShortToast(this, "取消成功");
            mPresenter.getSeats(mPlanId, mUser, mToken);
        } else {
            MyToastUtils.showShortToast(this, msg);
            showCancelOrder(mUnpaidOrderId);
        }
    }

    /**
     * 与未支付订单列表相同：payType 为 "empty" 时进入 PayActivity，否则直接调起对应支付
     */
    @Override
    public void afterGetPayInfo(String resultCode, String msg, PayBean bean) {
        if (!TextUtils.equals(resultCode, "0")) {
            MyToastUtils.showShortToast(this, msg);
            showCancelOrder(mUnpaidOrderId);
            return;
        }
        // The server's payType picks the keys PayManager reads: aliPay yields a one-entry map with
        // aliSign, and wxPay copies five fields.
        String payType = bean.getPayType();
        Map<String, String> map = new HashMap<>();
        if ("wxPay".equals(payType)) {
            map.put("partnerId", bean.getPartnerid());
            map.put("prepayId", bean.getPrepayid());
            map.put("nonceStr", bean.getNoncestr());
            map.put("timeStamp", bean.getTimestamp());
            map.put("sign", bean.getSign());
        } else if ("aliPay".equals(payType)) {
            map.put("aliSign", bean.getAliSign());
        } else if ("unionPay".equals(payType)) {
            map.put("tn", bean.getTn());
        } else {
            // Any other payType hands the whole bean to PayActivity instead of paying here.
            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra("orderBean", bean);
            intent.putExtra("isDK", mIsDK);
            intent.putExtra(PRIFEX_KEY, getString(R.string.txpc_back));
            startActivityForResult(intent, REQUEST_PAY);
            return;
        }
        // Results reach mPayCallBack: Alipay's on the main thread, UnionPay's through
        // onActivityResult, and WeChat's through PayManager.getPayCallBack.
        PayManager.getInstance().pay(this, payType, map, mPayCallBack);
    }

    private PayCallBack mPayCallBack = new PayCallBack() {
        @Override
        public void paySuccess(String payType) {
            // Success leaves the seat flow for the order list, marked as coming from payment, and
            // closes this screen.
            Intent intent = new Intent(FilmSelectSeatActivity.this, AllOrdersActivity.class);
            intent.putExtra(PRIFEX_KEY, getString(R.string.txpc_back));
            intent.putExtra(ConstansUtil.FROM, "pay");
            startActivity(intent);
            finish();
        }

        // A pending result does nothing, leaving the screen as it is.
        @Override
        public void payIng(String payType) {
        }

        @Override
        public void payFail(String payType) {
            // Failure and cancel both reopen the unpaid-order dialog, so the user can retry,
            // cancel the order or leave.
            showCancelOrder(mUnpaidOrderId);
        }

        @Override
        public void payCancel(String payType) {
            showCancelOrder(mUnpaidOrderId);
        }
    };

    @Override
    public void loginout() {
        // 账号在其他手机登录，清除登录状态后去登录
        ConstansUtil.userLogout(this);
        MyToastUtils.showShortToast(this, "账号在其他手机登录");
        // Started without a result, so this screen does not reload when that login returns.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(PRIFEX_KEY, getString(R.string.txpc_back));
        intent.putExtra(IS_PRIFEX_KEY, false);
        startActivity(intent);
    }

    @Override
    public void goToLogin() {
        ConstansUtil.userLogout(this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(PRIFEX_KEY, getString(R.string.txpc_back));
        intent.putExtra(IS_PRIFEX_KEY, true);
        // Started for a result, so onActivityResult can reload after login or close this screen.
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to PayManager first. Only intents carrying pay_result reach
        // mPayCallBack, so login and pay-screen results pass through without firing it.
        PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LOGIN:
                // 登录成功(1)后重新加载；否则按 two_close 一并关闭
                if (resultCode == 1) {
                    loadData();
                } else if (mIsTwoClose) {
                    finish();
                }
                break;
            case REQUEST_PAY:
                // 从支付页返回（订单可能已取消或超时），刷新座位
                loadData();
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading(String msg) {
        // loadingDialog and customDialog come from ParentActivity; showLoading and
        // showProgressDialog reuse the same instances with new text.
        loadingDialog.setText(msg);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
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

    /**
     * 本场次有未支付订单：可取消该订单后重新选座，或去支付
     */
    @Override
    public void showCancelOrder(final String orderId) {
        // Saved before the dialog is built, so later failures can reopen the dialog for this
        // order.
        mUnpaidOrderId = orderId;
        // A new dialog is built on every call rather than reused.
        AlertNormalDialog dialog = new AlertNormalDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("您在本场次有一个未支付的订单，请先支付或取消该订单");
        dialog.setCancelButton("取消订单", new AlertNormalDialog.OnCancelListener() {
            @Override
            public void cancel(AlertDialog builder) {
                builder.dismiss();
                // The cancel result arrives in afterOrderCancel.
                mPresenter.cancelOrder(orderId, mUser, mToken);
            }
        });
        dialog.setSubmitButton("去支付", new AlertNormalDialog.OnSubmitListener() {
            @Override
            public void submit(AlertDialog builder) {
                builder.dismiss();
                // The pay info arrives in afterGetPayInfo, which either pays directly or opens
                // PayActivity.
                mPresenter.topay(orderId, mUser, mToken);
            }
        });
        dialog.setNeutralButton("返回", new AlertNormalDialog.OnNeutralListener() {
            @Override
            public void neutral(AlertDialog builder) {
                builder.dismiss();
                // Leaving closes the seat screen and leaves the order untouched.
                finish();
            }
        });
        dialog.show();
    }
}
