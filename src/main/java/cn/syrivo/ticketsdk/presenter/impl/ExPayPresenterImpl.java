/*
 * Backs the exchange payment screen: it can reload the order, fetch the list of payment types,
 * request payment data for a chosen type and bank, and cancel the order. Each call shows a
 * progress dialog and posts a serialised request bean through the shared VolleyManager singleton.
 * When the reply arrives, it hides the dialog and turns errorCode "0" into a success call on the
 * view. Requests that carry user and token use CallBack, and all of them except getPayInfo also
 * map "10086" to logout. The payment-type request carries no credentials and uses BaseCallBack.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import android.text.TextUtils;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.IExPayView;
import cn.syrivo.ticketsdk.bean.Base_S_Bean;
import cn.syrivo.ticketsdk.bean.request.BaseReq;
import cn.syrivo.ticketsdk.bean.request.ReqOrderNo;
import cn.syrivo.ticketsdk.bean.request.ReqPayInfo;
import cn.syrivo.ticketsdk.bean.response.RepExPayType;
import cn.syrivo.ticketsdk.bean.response.RepOrderDetail;
import cn.syrivo.ticketsdk.bean.response.RepPayBean;
import cn.syrivo.ticketsdk.callback.BaseCallBack;
import cn.syrivo.ticketsdk.callback.CallBack;
import cn.syrivo.ticketsdk.presenter.IExPayPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import org.json.JSONObject;

public class ExPayPresenterImpl implements IExPayPresenter {
    private IExPayView view;

    public ExPayPresenterImpl(IExPayView view) {
        this.view = view;
    }

    @Override
    public void getOrderDetail(String user, String token, String order_no) {
        view.showProgressDialog("正在获取");
        ReqOrderNo req = new ReqOrderNo();
        req.setUser(user);
        req.setToken(token);
        req.setOrder_no(order_no);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_ORDER_DETAIL_URL, jsonObject, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                RepOrderDetail bean = JsonUtil.jsonToBean(jsonObject, RepOrderDetail.class);
                if (TextUtils.equals(bean.getErrorCode(), "0")) {
                    view.getOrderDetailSuccess(bean.getDetail());
                } else if (TextUtils.equals(bean.getErrorCode(), "10086")) {
                    view.logout();
                } else {
                    view.onFail(bean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                view.hideProgressDialog();
                view.onFail("网络出现故障了");
            }
        });
    }

    @Override
    public void getExPayType() {
        view.showProgressDialog("正在获取");
        BaseReq req = new BaseReq();
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_EX_PAY_TYPE_URL, jsonObject, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                RepExPayType bean = JsonUtil.jsonToBean(jsonObject, RepExPayType.class);
                if (TextUtils.equals(bean.getErrorCode(), "0")) {
                    view.getExPayTypeSuccess(bean.getList());
                } else {
                    view.onFail(bean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                view.hideProgressDialog();
                view.onFail("网络出现故障了");
            }
        });
    }

    @Override
    public void getPayInfo(String user, String token, String order_no, String pay_type, String bank_name) {
        view.showProgressDialog("正在获取");
        ReqPayInfo req = new ReqPayInfo();
        req.setUser(user);
        req.setToken(token);
        req.setOrder_no(order_no);
        req.setPay_type(pay_type);
        req.setBank_name(bank_name);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_EX_PAY_INFO_URL, jsonObject, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                view.hideProgressDialog();
                RepPayBean bean = JsonUtil.jsonToBean(jsonObject, RepPayBean.class);
                // There is no "10086" branch here, so such a reply goes to onFail with the
                // server's message instead of logging out.
                if (TextUtils.equals(bean.getErrorCode(), "0")) {
                    view.getPayInfoSuccess(bean.getData());
                } else {
                    view.onFail(bean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                view.hideProgressDialog();
                view.onFail("网络出现故障了");
            }
        });
    }

    @Override
    public void cancelOrder(String user, String token, String order_no) {
        view.showProgressDialog("");
        ReqOrderNo req = new ReqOrderNo();
        req.setUser(user);
        req.setToken(token);
        req.setOrder_no(order_no);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_EX_CANCEL_ORDER, jsonObject, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                Base_S_Bean bean = JsonUtil.jsonToBean(jsonObject, Base_S_Bean.class);
                if (TextUtils.equals(bean.getErrorCode(), "0")) {
                    view.cancelOrderSuccess();
                } else if (TextUtils.equals(bean.getErrorCode(), "10086")) {
                    view.logout();
                } else {
                    view.onFail(bean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                // Transport failures show the fixed message; the callback's own errorMsg is never
                // shown.
                view.hideProgressDialog();
                view.onFail("网络出现故障了");
            }
        });
    }

}
