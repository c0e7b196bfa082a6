/*
 * Backs the forgotten-password screen with three independent server calls: request an SMS code for
 * a mobile number, reset the password with that code, and log in. Each builds a request bean,
 * posts it as JSON through VolleyManager and reports to the IForgetView, with a progress dialog
 * shown around the request. A successful login also stores the returned user id and token through
 * ConstansUtil before the view is told.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.AppApplication;
import cn.syrivo.ticketsdk.activity.IForgetView;
import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.bean.request.ReqLogin;
import cn.syrivo.ticketsdk.bean.request.ReqRetrievePWD;
import cn.syrivo.ticketsdk.bean.request.ReqSmsCode;
import cn.syrivo.ticketsdk.bean.response.RepLogin;
import cn.syrivo.ticketsdk.callback.ForgetCallback;
import cn.syrivo.ticketsdk.callback.LoginCallback;
import cn.syrivo.ticketsdk.callback.SmsCallback;
import cn.syrivo.ticketsdk.presenter.IForgetPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPresenterImpl implements IForgetPresenter {
    private IForgetView view;

    public ForgetPresenterImpl(IForgetView view) {
        this.view = view;
    }

    @Override
    public void requestSMSCode(String mobileNumber) {
        ReqSmsCode reqSmsCode = new ReqSmsCode();
        view.showProgressDialog("正在获取");
        // The mobile number doubles as the user id in this request.
        reqSmsCode.setUserId(mobileNumber);
        JSONObject jsonOBJ = JsonUtil.objectToJsonObject(reqSmsCode);
        VolleyManager.getInstance().request(Contact.TXPC_RETRIEVE_SMS_URL, jsonOBJ, new SmsCallback() {
            @Override
            public void onSuccess(JSONObject jsonO) {
                BaseBean baseBean = JsonUtil.jsonToBean(jsonO, BaseBean.class);
                if (baseBean.getErrorCode().equals("0")) {
                    view.getSMSCode();
                } else {
                    view.getSMSCodeFail(baseBean.getErrorMsg());
                }
                // On a server reply the view callback runs first and the dialog is closed
                // afterwards; on a network failure the order is reversed.
                view.hideProgressDialog();

            }

            @Override
            public void onFail(int code, String msg) {
                view.hideProgressDialog();
                view.getSMSCodeFail("网络出现故障了");
            }
        });
    }

    @Override
    public void requestRetrievePWD(String mobileNumber, String verificationCode, String passWord) {
        ReqRetrievePWD reqRetrievePWD = new ReqRetrievePWD();
        // Shows the dialog with an empty message.
        view.showProgressDialog("");
        reqRetrievePWD.setUserId(mobileNumber);
        reqRetrievePWD.setCode(verificationCode);
        reqRetrievePWD.setNewPassword(passWord);
        JSONObject jsonOBJ = JsonUtil.objectToJsonObject(reqRetrievePWD);
        VolleyManager.getInstance().request(Contact.TXPC_RETRIEVEPWD_URL, jsonOBJ, new ForgetCallback() {
            @Override
            public void onSuccess(JSONObject jsonO) {
                BaseBean baseBean = JsonUtil.jsonToBean(jsonO, BaseBean.class);
                // Any code other than "0" passes the server's errorMsg to forgetPassWordFail.
                if (baseBean.getErrorCode().equals("0")) {
                    view.forgetPassWord();
                } else {
                    view.forgetPassWordFail(baseBean.getErrorMsg());
                }
                view.hideProgressDialog();
            }

            @Override
            public void onFail(int code, String msg) {
                view.hideProgressDialog();
                view.forgetPassWordFail("网络出现故障了");
            }
        });
    }

    @Override
    public void login(String mobileNumber, String password) {
        ReqLogin reqLogin = new ReqLogin();
        view.showProgressDialog("正在登录");
        reqLogin.setUsername(mobileNumber);
        reqLogin.setPassword(password);
        JSONObject jsonOBJ = JsonUtil.objectToJsonObject(reqLogin);
        VolleyManager.getInstance().request(Contact.TXPC_LOGIN_URL, jsonOBJ, new LoginCallback() {
            @Override
            public void onSuccess(JSONObject jsonO) {
                RepLogin bean = JsonUtil.jsonToBean(jsonO, RepLogin.class);
                if (bean.getErrorCode().equals("0")) {
                    // The credentials are saved under the application instance before afterLogin
                    // runs, so the view can read them once it is called.
                    ConstansUtil.saveUserLogin(bean.getUserId(), bean.getToken(), AppApplication.getInstance());
                    // Same status strings as the seat screen: "0" with the bean, "100" with the
                    // server message, and "200" for a network failure.
                    view.afterLogin("0", null, bean);
                } else {
                    view.afterLogin("100", bean.getErrorMsg(), null);
                }
                view.hideProgressDialog();
            }

            @Override
            public void onFail(int code, String msg) {
                view.hideProgressDialog();
                view.afterLogin("200", "网络出现故障了", null);
            }
        });


    }

}
