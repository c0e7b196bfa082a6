/*
 * Drives SMS-code request, registration and login for an IDKRegisterView. Each call shows a
 * progress dialog with its own text, serializes a request bean with JsonUtil and posts it through
 * VolleyManager. A string error code of "0" counts as success. Only login keeps state, by storing
 * the returned user id and token through ConstansUtil.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.AppApplication;
import cn.syrivo.ticketsdk.activity.IDKRegisterView;
import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.bean.request.ReqDKRegister;
import cn.syrivo.ticketsdk.bean.request.ReqLogin;
import cn.syrivo.ticketsdk.bean.request.ReqRegisterSmsCode;
import cn.syrivo.ticketsdk.bean.response.RepLogin;
import cn.syrivo.ticketsdk.callback.LoginCallback;
import cn.syrivo.ticketsdk.callback.RegisterCallback;
import cn.syrivo.ticketsdk.callback.SmsCallback;
import cn.syrivo.ticketsdk.presenter.IDKRegisterPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import org.json.JSONObject;

public class DKRegisterPresenterImpl implements IDKRegisterPresenter {
    private IDKRegisterView view;

    public DKRegisterPresenterImpl(IDKRegisterView view) {
        this.view = view;
    }

    @Override
    public void requestSMSCode(String mobile) {
        ReqRegisterSmsCode reqRegisterSmsCode = new ReqRegisterSmsCode();
        view.showProgressDialog("正在获取");
        reqRegisterSmsCode.setPhone(mobile);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(reqRegisterSmsCode);
        VolleyManager.getInstance().request(Contact.TXPC_DK_REGISTER_SMS_URL, jsonObject, new SmsCallback() {
            @Override
            public void onSuccess(JSONObject jsonO) {
                // Here the dialog closes before the response is parsed, whereas register and login
                // close it after notifying the view.
                view.hideProgressDialog();
                BaseBean baseBean = JsonUtil.jsonToBean(jsonO, BaseBean.class);
                if (baseBean.getErrorCode().equals("0")) {
                    // getSMSCode serves only as the success signal, and nothing from the response
                    // body is passed to it.
                    view.getSMSCode();
                } else {
                    view.onFail(baseBean.getErrorMsg());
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
    public void requestRegister(String mobile, String smsCode, String password, String realName, String orgniz) {
        ReqDKRegister reqRegister = new ReqDKRegister();
        view.showProgressDialog("正在注册");
        // The mobile number is sent in the username field.
        reqRegister.setUsername(mobile);
        reqRegister.setPassword(password);
        reqRegister.setSmsCode(smsCode);
        reqRegister.setRealName(realName);
        reqRegister.setOrgniz(orgniz);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(reqRegister);
        VolleyManager.getInstance().request(Contact.TXPC_DK_REGISTER_URL, jsonObject, new RegisterCallback() {
            @Override
            public void onSuccess(JSONObject jsonO) {
                BaseBean baseBean = JsonUtil.jsonToBean(jsonO, BaseBean.class);
                if (baseBean.getErrorCode().equals("0")) {
                    view.registerSuccess();
                } else {
                    view.onFail(baseBean.getErrorMsg());
                }
                view.hideProgressDialog();
            }

            @Override
            public void onFail(int state, String errorMsg) {
                view.onFail("网络出现故障了");
                view.hideProgressDialog();
            }
        });
    }

    @Override
    public void login(String phone, String pwd) {
        ReqLogin reqLogin = new ReqLogin();
        view.showProgressDialog("正在登录");
        reqLogin.setUsername(phone);
        reqLogin.setPassword(pwd);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(reqLogin);
        VolleyManager.getInstance().request(Contact.TXPC_LOGIN_URL, jsonObject, new LoginCallback() {
            @Override
            public void onSuccess(JSONObject jsonO) {
                RepLogin repLogin = JsonUtil.jsonToBean(jsonO, RepLogin.class);
                // afterLogin gets a status string: "0" with the parsed response on success, "100"
                // with the server message on a rejected login, and "200" with the fixed network
                // text on transport failure.
                if (repLogin.getErrorCode().equals("0")) {
                    // Credentials are saved before afterLogin runs, so the view can read the
                    // stored login while handling success.
                    ConstansUtil.saveUserLogin(repLogin.getUserId(), repLogin.getToken(), AppApplication.getInstance());
                    view.afterLogin("0", null, repLogin);
                } else {
                    view.afterLogin("100", repLogin.getErrorMsg(), null);
                }
                view.hideProgressDialog();
            }

            @Override
            public void onFail(int state, String errorMsg) {
                view.afterLogin("200", "网络出现故障了", null);
                view.hideProgressDialog();
            }
        });
    }
}
