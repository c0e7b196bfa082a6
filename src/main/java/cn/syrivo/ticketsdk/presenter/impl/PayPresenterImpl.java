/*
 * Drives the payment screen: each public method shows a progress indicator, builds a request as
 * either a JSON-serialized bean or a string map, sends it through the shared VolleyManager, and in
 * the callback maps the response's errorCode onto calls on the IPayView. Code 0 is success, 10086
 * goes to loginout wherever it is checked, and other codes surface the server's errorMsg.
 * Transport failures use a fixed network-failure text. Coupon paging is the only state kept
 * between calls: getFirstMyCoupons and getNextMyCoupons set or advance page, and both then go
 * through getCoupons.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import android.text.TextUtils;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.IPayView;
import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.bean.request.BaseReq;
import cn.syrivo.ticketsdk.bean.request.ReqAddCoupon;
import cn.syrivo.ticketsdk.bean.request.ReqMyCoupons;
import cn.syrivo.ticketsdk.bean.request.ReqPaperWorkSubInfo;
import cn.syrivo.ticketsdk.bean.request.ReqPayType;
import cn.syrivo.ticketsdk.bean.response.RepMyCouponsBean;
import cn.syrivo.ticketsdk.bean.response.RepOrderCancelBean;
import cn.syrivo.ticketsdk.bean.response.RepPayBean;
import cn.syrivo.ticketsdk.bean.response.RepPayTypeBean;
import cn.syrivo.ticketsdk.bean.response.RepShowPaperWorkSubInfoBean;
import cn.syrivo.ticketsdk.callback.BaseCallBack;
import cn.syrivo.ticketsdk.callback.CallBack;
import cn.syrivo.ticketsdk.callback.SeatsCallback;
import cn.syrivo.ticketsdk.presenter.IPayPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayPresenterImpl implements IPayPresenter {
    /**
     * Receives every result; set once in the constructor and used from the network callbacks.
     */
    private IPayView mIPayView;
    /**
     * Page number sent with the next coupon request; starts at 1, is reset by getFirstMyCoupons
     * and is advanced by getNextMyCoupons before getCoupons reads it.
     */
    private int page = 1;

    public PayPresenterImpl(IPayView iPayView) {
        this.mIPayView=iPayView;
    }

    @Override
    public void cancelOrder(String orderId, String user, String token) {
        mIPayView.showProgressDialog("正在取消订单...");
        BaseReq req = new BaseReq();
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        // The order id is appended straight after the URL constant, with user and token added as
        // query parameters; the body is only an empty BaseReq serialized to JSON.
        VolleyManager.getInstance().request(Contact.TXPC_CANCEL_ORDER_URL + orderId + "&user=" + user + "&token=" + token, jsonObject, new SeatsCallback() {
            @Override
            public void onSuccess(JSONObject jsonO) {
                // The dialog is hidden before parsing, so it closes on every outcome, including
                // the loginout branch.
                mIPayView.hideProgressDialog();
                RepOrderCancelBean bean = JsonUtil.jsonToBean(jsonO, RepOrderCancelBean.class);
                // Results reach afterOrderCancel as a status string: 0 with the parsed bean, 100
                // with the server message, and 200 from onFail below; 10086 skips afterOrderCancel
                // and calls loginout instead.
                if (bean.getErrorCode().equals("0")) {
                    mIPayView.afterOrderCancel("0", null, bean);
                } else if ("10086".equals(bean.getErrorCode())) {
                    mIPayView.loginout();
                } else {
                    mIPayView.afterOrderCancel("100", bean.getErrorMsg(), null);
                }
            }

            @Override
            public void onFail(int state,String errorMsg) {
                mIPayView.hideProgressDialog();
                mIPayView.afterOrderCancel("200", "网络出现故障了", null);
            }
        });
    }

    @Override
    public void getPayInfo(String orderId, String mobile, String couponList, String payType, String bankType,String isDK,String ids) {
        mIPayView.showLoading( "正在兑换中...");
        // Sent as a string map rather than a JSON bean; couponList and ids are forwarded as given,
        // under the keys coupons and subIdCards.
        Map<String, String> map = new HashMap<>();
        map.put("order", orderId);
        map.put("mobile", mobile);
        map.put("coupons", couponList);
        map.put("payType", payType);
        map.put("bankType", bankType);
        map.put("subIdCards", ids);
        map.put("isDK",isDK);
        VolleyManager.getInstance().request(Contact.TXPC_PAY_URL, map, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonO) {
                RepPayBean bean = JsonUtil.jsonToBean(jsonO, RepPayBean.class);
                // Success hands only the data part of RepPayBean to dealPayInfo, with status 0.
                if (bean.getErrorCode().equals("0")) {
                    mIPayView.hideLoading();
                    mIPayView.dealPayInfo("0", null, bean.getData());
                } else if (TextUtils.equals(bean.getErrorCode(),"101")){
                    mIPayView.dealPayInfo("101", bean.getErrorMsg(), null);
                } else {
                    mIPayView.hideLoading();
                    mIPayView.dealPayInfo("100", bean.getErrorMsg(), null);
                }
            }

            @Override
            public void onFail(int state,String errorMsg) {
                mIPayView.hideLoading();
                mIPayView.dealPayInfo("200", "网络出现故障了", null);
            }
        });
    }

    @Override
    public void getCoupons(String orderId, String user, String token, String planId) {
        ReqMyCoupons req = new ReqMyCoupons();
        req.setUserId(user);
        req.setOrderId(orderId);
        // Reads the shared page field, so callers set it first through getFirstMyCoupons or
        // getNextMyCoupons.
        req.setPage(page);
        req.setToken(token);
        req.setPlanId(planId);
        JSONObject object = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_MY_COUPONS, object, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                RepMyCouponsBean bean = JsonUtil.jsonToBean(jsonObject, RepMyCouponsBean.class);
                // 10086 is checked before 0; it calls loginout and no coupon list is delivered.
                if (bean.getErrorCode().equals("10086")) {
                    mIPayView.loginout();
                } else if (bean.getErrorCode().equals("0")) {
                    // Whether the list goes to getFirstMyCoupons or getNextMyCoupons is decided by
                    // the page echoed in the response, not by the page field.
                    if (bean.getPage() == 1) {
                        boolean hasMore;
                        // hasMore is true while total exceeds the returned page: total 3 with page
                        // 2 gives true, and page 3 gives false, which ends paging.
                        if (bean.getTotal() > bean.getPage()) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        mIPayView.getFirstMyCoupons(bean.getList(), hasMore);
                    } else {
                        boolean hasMore;
                        if (bean.getTotal() > bean.getPage()) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        mIPayView.getNextMyCoupons(bean.getList(), hasMore);
                    }
                } else {
                    mIPayView.onFail(bean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state,String errorMsg) {
                // Network failures go to the generic onFail with the fixed message; page keeps the
                // value it was already advanced to.
                mIPayView.onFail("网络出现故障了");
            }
        });
    }

    @Override
    public void getNextMyCoupons(String orderId, String userId, String token, String planId) {
        // Incremented before the request so that getCoupons sends the following page; from page 1
        // this call asks for page 2.
        page++;
        getCoupons(orderId, userId, token, planId);
    }

    @Override
    public void getFirstMyCoupons(String orderId, String userId, String token, String planId) {
        // Resetting to 1 lets a fresh load start over after any number of next-page calls.
        page = 1;
        getCoupons(orderId, userId, token, planId);
    }

    @Override
    public void addMyCoupon(String user, String coupon, String token) {
        ReqAddCoupon req = new ReqAddCoupon();
        req.setUserId(user);
        // The coupon string is sent in the request's pwd field.
        req.setPwd(coupon);
        req.setToken(token);
        JSONObject object = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_ADD_COUPON, object, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseBean bean = JsonUtil.jsonToBean(jsonObject, BaseBean.class);
                if (bean.getErrorCode().equals("0")) {
                    mIPayView.addCouponSuccess();
                } else if (bean.getErrorCode().equals("10086")) {
                    mIPayView.loginout();
                }else {
                    mIPayView.onFail(bean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state,String errorMsg) {
                mIPayView.onFail("网络出现故障了");
            }
        });
    }

    @Override
    public void getPayType(String user, String token,int isDK) {
        mIPayView.showProgressDialog("获取中...");
        ReqPayType req = new ReqPayType();
        req.setUserId(user);
        req.setToken(token);
        // isDK is an int here, while getPayInfo sends its isDK as a string.
        req.setIsDK(isDK);
        JSONObject object = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_GET_PAY_TYPE_URL, object, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                RepPayTypeBean bean = JsonUtil.jsonToBean(jsonObject, RepPayTypeBean.class);
                if (bean.getErrorCode().equals("0")) {
                    // A null or empty data list is replaced by a new empty list, so the view's
                    // getPayType never receives null.
                    if (bean.getData() == null || bean.getData().size() == 0) {
                        mIPayView.getPayType(new ArrayList<>());
                    } else {
                        mIPayView.getPayType(bean.getData());
                    }
                } else if (bean.getErrorCode().equals("10086")) {
                    mIPayView.loginout();
                }else {
                    mIPayView.onFail(bean.getErrorMsg());
                }
                // Hidden after the branch on every server reply, including the loginout and error
                // paths.
                mIPayView.hideProgressDialog();
            }

            @Override
            public void onFail(int state,String errorMsg) {
                mIPayView.onFail("网络出现故障了");
                mIPayView.hideProgressDialog();
            }
        });
    }

    @Override
    public void payVerifyCardNo(String order, String payType, String accNo) {
        mIPayView.showProgressDialog("验证中...");
        // Like getPayInfo, this posts a string map: order, payType and the account number accNo.
        Map<String,String> map = new HashMap<>();
        map.put("order",order);
        map.put("payType",payType);
        map.put("accNo",accNo);
        VolleyManager.getInstance().request(Contact.TXPC_PAY_VERIFY_CARD_NO_URL, map, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseBean bean = JsonUtil.jsonToBean(jsonObject, BaseBean.class);
                // Server errors go to payVerifyCardNoFail, while a network failure below uses the
                // generic onFail; there is no 10086 branch here.
                if (bean.getErrorCode().equals("0")) {
                    mIPayView.payVerifyCardNoSuccess();
                } else {
                    mIPayView.payVerifyCardNoFail(bean.getErrorMsg());
                }
                mIPayView.hideProgressDialog();
            }

            @Override
            public void onFail(int state,String errorMsg) {
                mIPayView.onFail("网络出现故障了");
                mIPayView.hideProgressDialog();
            }
        });
    }

    @Override
    public void getPaperWorkInfo(String parentid,String paperworkType) {
        mIPayView.showProgressDialog("");
        ReqPaperWorkSubInfo req=new ReqPaperWorkSubInfo();
        req.setParentid(parentid);
        req.setPaperworkType(paperworkType);
        // The method name is sent inside the request body alongside parentid and paperworkType.
        req.setMethod("getPaperWorkSubInfo");
        JSONObject object = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_SHOW_USER_SUB_INFO_URL, object,new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mIPayView.hideProgressDialog();
                RepShowPaperWorkSubInfoBean showPaperWorkSubInfoBean = JsonUtil.jsonToBean(jsonObject, RepShowPaperWorkSubInfoBean.class);
                // TextUtils.equals tolerates a null errorCode, which then counts as an error and
                // reports errorMsg.
                if (!TextUtils.equals(showPaperWorkSubInfoBean.getErrorCode(),"0")) {
                    mIPayView.onFail(showPaperWorkSubInfoBean.getErrorMsg());
                } else {
                    // Missing data becomes an empty list, so showPaperWorkInfoView always gets a
                    // list.
                    if (showPaperWorkSubInfoBean.getData() == null)
                        showPaperWorkSubInfoBean.setData(new ArrayList<>());
                    mIPayView.showPaperWorkInfoView(showPaperWorkSubInfoBean.getData());
                }
            }

            @Override
            public void onFail(int state,String errorMsg) {
                mIPayView.hideProgressDialog();
                mIPayView.onFail("网络出现故障了");
            }
        });
    }
}
