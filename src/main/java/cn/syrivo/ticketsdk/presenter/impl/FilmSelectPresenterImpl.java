/*
 * Drives the seat-selection screen: before showing seats it asks the server for an unpaid order,
 * then loads seats, locks the chosen seats into an order, cancels an order, and fetches payment
 * info. All calls go through the shared VolleyManager and report back only through the
 * IFilmSelectSeatView. Most server replies map onto one set of status strings passed to the view:
 * "0" for success with the parsed bean, "100" for a server error with its errorMsg, and "200" for
 * a network failure. A "10086" reply logs the user out, and "1" sends them to login.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import android.text.TextUtils;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.activity.IFilmSelectSeatView;
import cn.syrivo.ticketsdk.bean.request.BaseReq;
import cn.syrivo.ticketsdk.bean.request.ReqGetpay;
import cn.syrivo.ticketsdk.bean.request.ReqLockSeat;
import cn.syrivo.ticketsdk.bean.response.RepLockSeatBean;
import cn.syrivo.ticketsdk.bean.response.RepOrderCancelBean;
import cn.syrivo.ticketsdk.bean.response.RepPayInfoBean;
import cn.syrivo.ticketsdk.bean.response.RepSeatBean;
import cn.syrivo.ticketsdk.bean.response.RepUnpayOrderBean;
import cn.syrivo.ticketsdk.callback.BaseCallBack;
import cn.syrivo.ticketsdk.callback.CallBack;
import cn.syrivo.ticketsdk.callback.SeatsCallback;
import cn.syrivo.ticketsdk.presenter.IFilmSelectPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：选座界面
 *
 */
public class FilmSelectPresenterImpl implements IFilmSelectPresenter {

    /**
     * The screen that receives every result; set once by the constructor.
     */
    private IFilmSelectSeatView mIFilmSelectSeatView;

    public FilmSelectPresenterImpl(IFilmSelectSeatView iFilmSelectSeatView) {
        this.mIFilmSelectSeatView = iFilmSelectSeatView;
    }

    /**
     * 查询是否有未支付的订单
     */
    @Override
    public void checkUnpayOrder(final String id, final String user, final String token) {

        // Entry point for the screen: the three values go as a string map, not JSON. An empty or
        // null id in the reply means there is no unpaid order, so seats are loaded with the same
        // id, user and token. Otherwise the view is offered the existing order's id to cancel, and
        // seats are not loaded.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("user", user);
        map.put("token", token);
        VolleyManager.getInstance().request(Contact.TXPC_UNPAID_ORDER_URL, map, new CallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                RepUnpayOrderBean repUnpayOrderBean = JsonUtil.jsonToBean(jsonObject, RepUnpayOrderBean.class);
                if (TextUtils.isEmpty(repUnpayOrderBean.getId())) {
                    getSeats(id, user, token);
                } else {
                    mIFilmSelectSeatView.showCancelOrder(repUnpayOrderBean.getId());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // On network failure only a toast is shown, and getSeats is not called.
                mIFilmSelectSeatView.showErrorToast("网络出现故障了");
            }
        });
    }

    /**
     * 选座界面刷新座位
     */
    @Override
    public void getSeats(final String id, final String user, final String token) {
        // Also called directly from checkUnpayOrder once no unpaid order is found.
        mIFilmSelectSeatView.showProgressDialog("正在获取...");
        BaseReq reqBase = new BaseReq();
        JSONObject json = JsonUtil.objectToJsonObject(reqBase);
        Map<String, String> params = new HashMap<>();

        params.put("id", id);
        params.put("user", user);
        params.put("token", token);
        VolleyManager.getInstance().request(Contact.TXPC_SEATS_URL, params, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonO) {
                mIFilmSelectSeatView.hideProgressDialog();
                RepSeatBean repSeatBean = JsonUtil.jsonToBean(jsonO, RepSeatBean.class);
                // Example: a reply with errorCode "5" and errorMsg "x" matches none of "0",
                // "10086" or "1", so it reaches dealSeats("100", "x", null).
                if (repSeatBean.getErrorCode().equals("0")) {
                    mIFilmSelectSeatView.dealSeats("0", null, repSeatBean);
                } else if ("10086".equals(repSeatBean.getErrorCode())) {
                    // For "10086" the server's message is toasted before the view logs the user
                    // out.
                    ToastUtils.showShortToast(repSeatBean.getErrorMsg());
                    mIFilmSelectSeatView.loginout();
                } else if (TextUtils.equals(repSeatBean.getErrorCode(), "1")) {
                    mIFilmSelectSeatView.goToLogin();
                } else {
                    mIFilmSelectSeatView.dealSeats("100", repSeatBean.getErrorMsg(), null);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                mIFilmSelectSeatView.hideProgressDialog();
                mIFilmSelectSeatView.dealSeats("200", "网络出现故障了", null);
            }
        });

    }

    /**
     * 选座界面锁座
     */
    @Override
    public void lockSeat(List<String> selectedSeatList, final String user, final String planId, final String token, double serviceFee, double total_price, int isCheap, int is_dk) {
        // The loading indicator stays up until a callback branch runs. Codes "101" and "3" return
        // without calling hideLoading here, unlike every other branch.
        mIFilmSelectSeatView.showLoading("正在排队抢票中...");
        ReqLockSeat reqLockSeat = new ReqLockSeat();
        reqLockSeat.setUser(user);
        reqLockSeat.setPlan(planId);
        // The list is copied into a String array of the same size, in list order; an empty list
        // gives an empty array.
        reqLockSeat.setSeatIdList(selectedSeatList.toArray(new String[selectedSeatList.size()]));
        reqLockSeat.setToken(token);
        // Prices are sent as text made by concatenating a double with a string, so 35.0 becomes
        // "35.0" and 35.5 becomes "35.5".
        reqLockSeat.setChPrice("" + total_price);
        reqLockSeat.setIsCheap(isCheap);
        reqLockSeat.setServiceFee("" + serviceFee);
        reqLockSeat.setIsDK(is_dk);
        JSONObject json = JsonUtil.objectToJsonObject(reqLockSeat);

        VolleyManager.getInstance().request(Contact.TXPC_CREATE_ORDER_URL, json, new SeatsCallback() {
            @Override
            public void onSuccess(JSONObject jsonO) {
                RepLockSeatBean repLockSeatBean = JsonUtil.jsonToBean(jsonO, RepLockSeatBean.class);
                if (repLockSeatBean.getErrorCode().equals("0")) {
                    mIFilmSelectSeatView.hideLoading();
                    mIFilmSelectSeatView.afterLockSeat("0", null, repLockSeatBean);
                } else if ("10086".equals(repLockSeatBean.getErrorCode())) {
                    mIFilmSelectSeatView.hideLoading();
                    ToastUtils.showShortToast(repLockSeatBean.getErrorMsg());
                    mIFilmSelectSeatView.loginout();
                } else if (TextUtils.equals(repLockSeatBean.getErrorCode(), "1")) {
                    mIFilmSelectSeatView.hideLoading();
                    mIFilmSelectSeatView.goToLogin();
                } else if (TextUtils.equals(repLockSeatBean.getErrorCode(), "101")) {
                    // For "101" and "3" the server message is passed on with the code itself
                    // rather than "100", so the view can tell these cases apart.
                    mIFilmSelectSeatView.afterLockSeat("101", repLockSeatBean.getErrorMsg(), null);
                } else if (TextUtils.equals(repLockSeatBean.getErrorCode(), "3")) {
                    mIFilmSelectSeatView.afterLockSeat("3", repLockSeatBean.getErrorMsg(), null);
                } else {
                    mIFilmSelectSeatView.hideLoading();
                    mIFilmSelectSeatView.afterLockSeat("100", repLockSeatBean.getErrorMsg(), null);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                mIFilmSelectSeatView.hideLoading();
                mIFilmSelectSeatView.afterLockSeat("200", "网络出现故障了", null);
            }
        });
    }

    @Override
    public void cancelOrder(final String orderId, final String user, String token) {
        mIFilmSelectSeatView.showProgressDialog("正在取消订单...");
        BaseReq baseReq = new BaseReq();
        JSONObject json = JsonUtil.objectToJsonObject(baseReq);
        // orderId, user and token are joined straight into the URL text after
        // TXPC_CANCEL_ORDER_URL, as given. The JSON body comes from a fresh BaseReq.
        VolleyManager.getInstance().request(Contact.TXPC_CANCEL_ORDER_URL + orderId + "&user=" + user + "&token=" + token, json, new SeatsCallback() {
            @Override
            public void onSuccess(JSONObject jsonO) {
                // The dialog is closed before the code is examined, so it is gone on every success
                // branch.
                mIFilmSelectSeatView.hideProgressDialog();
                RepOrderCancelBean repOrderCancelBean = JsonUtil.jsonToBean(jsonO, RepOrderCancelBean.class);
                if (repOrderCancelBean.getErrorCode().equals("0")) {
                    mIFilmSelectSeatView.afterOrderCancel("0", null, repOrderCancelBean);
                } else if ("10086".equals(repOrderCancelBean.getErrorCode())) {
                    ToastUtils.showShortToast(repOrderCancelBean.getErrorMsg());
                    mIFilmSelectSeatView.loginout();
                } else if (TextUtils.equals(repOrderCancelBean.getErrorCode(), "1")) {
                    mIFilmSelectSeatView.goToLogin();
                } else {
                    mIFilmSelectSeatView.afterOrderCancel("100", repOrderCancelBean.getErrorMsg(), null);
                }

            }

            @Override
            public void onFail(int code, String msg) {
                mIFilmSelectSeatView.hideProgressDialog();
                mIFilmSelectSeatView.afterOrderCancel("200", "网络出现故障了", null);
            }
        });
    }

    /**
     * 选片界面去支付
     */
    @Override
    public void topay(final String orderId, String user, String token) {
        // No dialog is shown while payment info is fetched. On "0", only the bean's data part
        // reaches the view.
        ReqGetpay reqGetpay = new ReqGetpay();
        reqGetpay.setToken(token);
        reqGetpay.setOrderId(orderId);
        reqGetpay.setUserId(user);
        JSONObject json = JsonUtil.objectToJsonObject(reqGetpay);
        VolleyManager.getInstance().request(Contact.TXPC_GETPAY_URL, json, new BaseCallBack() {

            @Override
            public void onSuccess(JSONObject jsonO) {
                RepPayInfoBean repPayInfoBean = JsonUtil.jsonToBean(jsonO, RepPayInfoBean.class);
                if (repPayInfoBean.getErrorCode().equals("0")) {
                    mIFilmSelectSeatView.afterGetPayInfo("0", null, repPayInfoBean.getData());
                } else if ("10086".equals(repPayInfoBean.getErrorCode())) {
                    ToastUtils.showShortToast(repPayInfoBean.getErrorMsg());
                    mIFilmSelectSeatView.loginout();
                } else if (TextUtils.equals(repPayInfoBean.getErrorCode(), "1")) {
                    mIFilmSelectSeatView.goToLogin();
                } else {
                    mIFilmSelectSeatView.afterGetPayInfo("100", repPayInfoBean.getErrorMsg(), null);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // There is no dialog to close on failure here, so only the "200" status is
                // reported.
                mIFilmSelectSeatView.afterGetPayInfo("200", "网络出现故障了", null);
            }
        });
    }

}
