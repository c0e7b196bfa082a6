/*
 * Handles sign-up and login. requestSMSCode requests an SMS code for a phone number,
 * requestRegister submits the phone as username with that code and a password, and login exchanges
 * phone and password for a user id and token. Each method shows a progress dialog, posts a JSON
 * request bean through VolleyManager, and hides the dialog after the view has been notified. None
 * of these methods checks for the 10086 code; any non-zero errorCode goes to the view as a failure
 * with the server's message.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.AppApplication;
import cn.syrivo.ticketsdk.activity.IRegisterView;
import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.bean.request.ReqLogin;
import cn.syrivo.ticketsdk.bean.request.ReqRegister;
import cn.syrivo.ticketsdk.bean.request.ReqRegisterSmsCode;
import cn.syrivo.ticketsdk.bean.response.RepLogin;
import cn.syrivo.ticketsdk.callback.LoginCallback;
import cn.syrivo.ticketsdk.callback.RegisterCallback;
import cn.syrivo.ticketsdk.callback.SmsCallback;
import cn.syrivo.ticketsdk.presenter.IRegisterPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import org.json.JSONObject;

public class RegisterPresenterImpl implements IRegisterPresenter {
       private IRegisterView view;

    public RegisterPresenterImpl(IRegisterView view) {
        this.view = view;
    }

    @Override
    public void requestSMSCode(String mobile) {
        ReqRegisterSmsCode req =new ReqRegisterSmsCode();
        // The dialog is shown after the bean is created but before the request is sent, and is
        // hidden only in the callbacks.
        view.showProgressDialog("正在获取");
        req.setPhone(mobile);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_REGISTER_SMS_URL,jsonObject, new SmsCallback() {
            @Override
            public void onSuccess(JSONObject jsonO) {
                BaseBean bean = JsonUtil.jsonToBean(jsonO, BaseBean.class);
                if(bean.getErrorCode().equals("0")){
                    view.getSMSCode();
                }else {
                    view.onFail(bean.getErrorMsg());
                }
                // Hidden after the view call, so the view's handler runs while the dialog is still
                // up.
                view.hideProgressDialog();
            }

            @Override
            public void onFail(int state,String errorMsg) {
                view.onFail("网络出现故障了");
                view.hideProgressDialog();
            }
        });
    }

    @Override
    public void requestRegister(String mobile, String smsCode, String password) {
        ReqRegister req =new ReqRegister();
        view.showProgressDialog("正在注册");
        // The mobile number doubles as the username.
        req.setUsername(mobile);
        req.setPassword(password);
        req.setSmsCode(smsCode);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_REGISTER_URL,jsonObject, new RegisterCallback() {
            @Override
            public void onSuccess(JSONObject jsonO) {
                BaseBean bean = JsonUtil.jsonToBean(jsonO, BaseBean.class);
                if(bean.getErrorCode().equals("0")){
                    view.registerSuccess();
                }else {
                    view.onFail(bean.getErrorMsg());
                }
                view.hideProgressDialog();
            }

            @Override
            public void onFail(int state,String errorMsg) {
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
        final JSONObject jsonObject = JsonUtil.objectToJsonObject(reqLogin);
        VolleyManager.getInstance().request(Contact.TXPC_LOGIN_URL,jsonObject, new LoginCallback() {

            @Override
            public void onSuccess(JSONObject jsonO) {
                RepLogin bean = JsonUtil.jsonToBean(jsonO, RepLogin.class);
                if(bean.getErrorCode().equals("0")){
                    // Only on code 0, the user id and token are saved through ConstansUtil with
                    // the application context before afterLogin is called.
                    ConstansUtil.saveUserLogin(bean.getUserId(),bean.getToken(), AppApplication.getInstance());
                    // The afterLogin status is 0 with the bean on success, 100 with the server
                    // message on error, and 200 on network failure.
                    view.afterLogin("0",null,bean);
                }else{
                    view.afterLogin("100",bean.getErrorMsg(),null);
                }
                view.hideProgressDialog();
            }

            @Override
            public void onFail(int state,String errorMsg) {
                // Unlike the other two methods, a network failure here goes through afterLogin
                // rather than onFail.
                view.afterLogin("200","网络出现故障了",null);
                view.hideProgressDialog();
            }
        });
    }
}
