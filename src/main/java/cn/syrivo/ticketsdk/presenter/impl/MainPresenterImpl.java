/*
 * Checks the server for a newer app version, and checks whether a saved user and token are still
 * accepted, reporting to an IMainView. The version check sends appType and appName as a form map.
 * It compares the server's version_no with the local versionName and calls updateVersion only when
 * the server is ahead. The login checks post a ReqCheckUserIsLogined body, and one variant carries
 * a planId through to its success callback. None of these calls shows a progress dialog.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import android.text.TextUtils;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.IMainView;
import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.bean.request.ReqCheckUserIsLogined;
import cn.syrivo.ticketsdk.bean.response.RepAppVersion;
import cn.syrivo.ticketsdk.callback.BaseCallBack;
import cn.syrivo.ticketsdk.callback.CallBack;
import cn.syrivo.ticketsdk.presenter.IMainPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainPresenterImpl implements IMainPresenter {
    private IMainView view;

    public MainPresenterImpl(IMainView view) {
        this.view = view;
    }

    /**
     * Supplies a default appName to the three-argument form.
     */
    @Override
    public void getAppVersion(final int versionCode,final String versionName) {
        getAppVersion(versionCode,versionName,"dydk");
    }

    @Override
    public void getAppVersion(final int versionCode,final String versionName, String appName) {
        Map<String, String> map = new HashMap<>();
        map.put("appType","android");
        map.put("appName",appName);
        // appType is fixed to "android"; only appName varies between callers.
        VolleyManager.getInstance().request(Contact.TXPC_GET_APP_VERSION_URL, map, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                RepAppVersion bean = JsonUtil.jsonToBean(jsonObject, RepAppVersion.class);
                if (bean.getErrorCode().equals("0")) {
                    // A success response with no data is ignored without any view call.
                    if (bean.getData() != null) {
                        // Versions are compared part by part as numbers, a missing part counting
                        // as 0: "1.10.0" is above "1.9.5". Any non-digit character in a part makes
                        // parseInt throw NumberFormatException.
                        String[] vernameLocal = versionName.split("\\.");
                        String[] vernameServer = bean.getData().getVersion_no().split("\\.");
                        int compare = 0;
                        // The loop stops at the first part that differs. With local "2.0" and
                        // server "2.0.1", the parts give 2-2=0, then 0-0=0, then 0-1=-1. compare
                        // is negative, so an update is offered. Equal versions leave compare at 0,
                        // and nothing is shown.
                        for (int i = 0; compare == 0 && i < Math.max(vernameLocal.length, vernameServer.length); i++) {
                            compare = (i < vernameLocal.length ? Integer.parseInt(vernameLocal[i]) : 0)
                                    - (i < vernameServer.length ? Integer.parseInt(vernameServer[i]) : 0);
                        }
                        if (compare < 0) {
                            view.updateVersion(bean.getData());
                        }
                    }
                } else {
                    view.onFail(bean.getErrorMsg());
                }
            }
            @Override
            public void onFail(int state, String errorMsg) {
                view.onFail("网络出现故障了");
            }
        });
    }

    /**
     * Posts user and token, and only errorCode "0" counts as logged in. A null errorCode also goes
     * to checkUserIsLoginedFail, because TextUtils.equals treats null as unequal to "0".
     */
    @Override
    public void checkUserIsLogin(String user, String token) {
        ReqCheckUserIsLogined req = new ReqCheckUserIsLogined();
        req.setUser(user);
        req.setToken(token);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_CHECK_USER_IS_LOGINED_URL, jsonObject, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseBean bean = JsonUtil.jsonToBean(jsonObject, BaseBean.class);
                if (TextUtils.equals(bean.getErrorCode(),"0")){
                    view.checkUserIsLoginedSuccess();
                }else {
                    view.checkUserIsLoginedFail();
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                // A transport failure reaches only onFail, neither of the login-check callbacks.
                view.onFail("网络出现故障了");
            }
        });
    }

    /**
     * Same check as above. planId is captured by the callback and handed back unchanged on
     * success; the failure paths do not receive it.
     */
    @Override
    public void checkUserIsLogin(String user, String token, final String planId) {
        ReqCheckUserIsLogined req = new ReqCheckUserIsLogined();
        req.setUser(user);
        req.setToken(token);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_CHECK_USER_IS_LOGINED_URL, jsonObject, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseBean bean = JsonUtil.jsonToBean(jsonObject, BaseBean.class);
                if (TextUtils.equals(bean.getErrorCode(),"0")){
                    view.checkUserIsLoginedSuccess(planId);
                }else {
                    view.checkUserIsLoginedFail();
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                view.onFail("网络出现故障了");
            }
        });
    }
}
