/*
 * Runs three login-related requests against the server: password login, SMS-code login and asking
 * for an SMS code. Each reports to an ILoginView. Each method shows a progress dialog and posts a
 * JSON body through VolleyManager, and every callback hides the dialog before doing anything else.
 * Both login paths store the returned user id and token with ConstansUtil before telling the view.
 * The SMS-code request reads the raw JSON response instead of a bean.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.AppApplication;
import cn.syrivo.ticketsdk.activity.ILoginView;
import cn.syrivo.ticketsdk.bean.request.ReqLogin;
import cn.syrivo.ticketsdk.bean.request.ReqLoginSmsCode;
import cn.syrivo.ticketsdk.bean.response.RepLogin;
import cn.syrivo.ticketsdk.callback.BaseCallBack;
import cn.syrivo.ticketsdk.callback.LoginCallback;
import cn.syrivo.ticketsdk.presenter.ILoginPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenterImpl implements ILoginPresenter {


    /**
     * The only state; every callback reports here.
     */
    private ILoginView mILoginView;

    public LoginPresenterImpl(ILoginView iLoginView) {
        mILoginView = iLoginView;
    }

    /**
     * Password login. Results reach afterLogin as a status string: "0" with the parsed RepLogin on
     * success, "100" with the server's errorMsg when errorCode is not "0", and "200" with a fixed
     * message on transport failure. The argument that does not apply is null in each case.
     */
    @Override
    public void login(String phone,String pwd) {
        ReqLogin reqLogin = new ReqLogin();
        mILoginView.showProgressDialog("正在登录");
        reqLogin.setUsername(phone);
        reqLogin.setPassword(pwd);
        // The body is whatever JsonUtil produces from the filled ReqLogin.
        JSONObject jsonObject = JsonUtil.objectToJsonObject(reqLogin);
        VolleyManager.getInstance().request(Contact.TXPC_LOGIN_URL, jsonObject, new LoginCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mILoginView.hideProgressDialog();
                RepLogin bean = JsonUtil.jsonToBean(jsonObject, RepLogin.class);
                if (bean.getErrorCode().equals("0")) {
                    // Credentials are saved with the application context first, so afterLogin runs
                    // only after the store call returns.
                    ConstansUtil.saveUserLogin(bean.getUserId(),bean.getToken(),AppApplication.getInstance());
                    mILoginView.afterLogin("0",null,bean);
                } else {
                    mILoginView.afterLogin("100",bean.getErrorMsg(),null);
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                mILoginView.hideProgressDialog();
                mILoginView.afterLogin("200","网络出现故障了",null);
            }
        });
    }

    /**
     * SMS login uses the same parsing and saving as login. Success and server errors go to
     * loginSMSCodeSuucess and loginSMSCodeFail, and a transport failure goes to onFail rather than
     * afterLogin.
     */
    @Override
    public void loginSMS(String phone, String smsCode) {
        mILoginView.showProgressDialog("正在登录");
        ReqLoginSmsCode req = new ReqLoginSmsCode();
        req.setUsername(phone);
        req.setCode(smsCode);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_LOGIN_BY_SMS_CODE_URL, jsonObject, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mILoginView.hideProgressDialog();
                RepLogin bean = JsonUtil.jsonToBean(jsonObject, RepLogin.class);
                if (bean.getErrorCode().equals("0")) {
                    ConstansUtil.saveUserLogin(bean.getUserId(),bean.getToken(),AppApplication.getInstance());
                    mILoginView.loginSMSCodeSuucess();
                } else {
                    mILoginView.loginSMSCodeFail(bean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                mILoginView.hideProgressDialog();
                mILoginView.onFail("网络出现故障了");
            }
        });
    }

    @Override
    public void sendSMSLoginCode(String phone) {
        mILoginView.showProgressDialog("");
        // The body is built by hand with one phone field; with the JSON library in use, a null
        // phone removes the key instead of sending null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyManager.getInstance().request(Contact.TXPC_SEND_SMS_LOGIN_CODE_URL, jsonObject, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mILoginView.hideProgressDialog();
                try {
                    // Unlike the login calls, errorCode is read as an int straight from the raw
                    // JSON, with no bean. If errorCode or errorMsg is missing or of the wrong
                    // type, getInt or getString throws. The exception is only printed, and after
                    // the dialog is hidden the view receives no result.
                    if (jsonObject.getInt("errorCode") == 0){
                        mILoginView.sendSMSLoginSuccess();
                    }else {
                        mILoginView.onFail(jsonObject.getString("errorMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                mILoginView.hideProgressDialog();
                mILoginView.onFail("网络出现故障了");
            }
        });
    }
}
