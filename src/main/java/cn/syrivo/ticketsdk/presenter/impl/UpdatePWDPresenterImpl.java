/*
 * Drives the change-password and login requests for an IUpdatePWDView. Each method shows a
 * progress dialog, turns a request bean into JSON, posts it through the shared VolleyManager and
 * reports the outcome to the view from the callback. A reply counts as success only when its
 * errorCode is the string "0", and a network failure gets a fixed message. Every callback path
 * hides the dialog after the view has had the result, so each show is matched by one hide.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.AppApplication;
import cn.syrivo.ticketsdk.activity.IUpdatePWDView;
import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.bean.request.ReqLogin;
import cn.syrivo.ticketsdk.bean.request.ReqUpdatePWD;
import cn.syrivo.ticketsdk.bean.response.RepLogin;
import cn.syrivo.ticketsdk.callback.LoginCallback;
import cn.syrivo.ticketsdk.callback.UpdatePWDCallback;
import cn.syrivo.ticketsdk.presenter.IUpdatePWDPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.HttpCode;
import cn.syrivo.ticketsdk.service.VolleyManager;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import org.json.JSONObject;

public class UpdatePWDPresenterImpl implements IUpdatePWDPresenter {

    /**
     * Set once in the constructor and used later from the callbacks, after the network reply
     * arrives.
     */
    private IUpdatePWDView view;

    public UpdatePWDPresenterImpl(IUpdatePWDView view) {
        this.view = view;
    }


    /**
     * Sends phone as the userId, together with the old and new passwords. On errorCode "0" the
     * view gets updatePWDSuccess, and otherwise it gets onFail with the server's errorMsg.
     */
    @Override
    public void updatePWD(String phone, String oldPassword, String newPassword) {
        ReqUpdatePWD req = new ReqUpdatePWD();
        view.showProgressDialog("正在更改密码");
        req.setNewPassword(newPassword);
        req.setOldPassword(oldPassword);
        req.setUserId(phone);

        // JsonUtil turns the bean's fields into the JSON body that VolleyManager posts to the
        // change-password endpoint.
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_CHANGEPWD_URL, jsonObject, new UpdatePWDCallback() {
            @Override
            public void onSuccess(JSONObject jsonO) {
                BaseBean bean = JsonUtil.jsonToBean(jsonO, BaseBean.class);
                if (bean.getErrorCode().equals("0")) {
                    view.updatePWDSuccess();
                } else {
                    view.onFail(bean.getErrorMsg());
                }
                // The dialog is hidden after the view has been told the result.
                view.hideProgressDialog();
            }

            @Override
            public void onFail(int state, String errorMsg) {
                // Volley's state and errorMsg are dropped, and a fixed network-fault message is
                // shown instead.
                view.onFail("网络出现故障了");
                view.hideProgressDialog();
            }
        });
    }

    /**
     * Logs in with phone as the username. On errorCode "0" the userId and token are saved through
     * ConstansUtil with the application context, and then afterLogin gets the RepLogin bean.
     */
    @Override
    public void login(String phone, String pwd) {
        ReqLogin reqLogin  =new ReqLogin();
        view.showProgressDialog("正在登录");
        reqLogin.setUsername(phone);
        reqLogin.setPassword(pwd);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(reqLogin);
        VolleyManager.getInstance().request(Contact.TXPC_LOGIN_URL, jsonObject, new LoginCallback() {
            @Override
            public void onSuccess(JSONObject jsonO) {
                RepLogin bean = JsonUtil.jsonToBean(jsonO,RepLogin.class);
                if (bean.getErrorCode().equals("0")) {
                    // Credentials are stored before afterLogin runs, so the view can rely on them
                    // while it handles success.
                    ConstansUtil.saveUserLogin(bean.getUserId() ,bean.getToken(), AppApplication.getInstance());
                    // Success goes out as code "0" (HttpCode.SUCCESS as a string) with a null
                    // message and the bean. A server-side failure goes out as "100" with the
                    // server's message and a null bean.
                    view.afterLogin(HttpCode.SUCCESS+"",null,bean);
                } else {
                    view.afterLogin(HttpCode.INTERNET_ERROR+"",bean.getErrorMsg(),null);
                }
                view.hideProgressDialog();
            }

            @Override
            public void onFail(int state, String errorMsg) {
                // A network failure passes the code string "200" and a fixed message, with no
                // bean.
                view.afterLogin("200","网络出现故障了",null);
                view.hideProgressDialog();
            }
        });
    }
}
