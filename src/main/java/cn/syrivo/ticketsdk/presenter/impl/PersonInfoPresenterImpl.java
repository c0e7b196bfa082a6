/*
 * Loads and edits the user's profile. Each method shows a progress dialog, sends a JSON request
 * bean with user and token through VolleyManager, and hides the dialog as soon as any reply
 * arrives. It then routes errorCode 0 to the view's success method, 10086 to goToLogin, and
 * anything else to onFail with the server's message. Network failures report a fixed
 * network-failure text.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.IPersonInfoView;
import cn.syrivo.ticketsdk.bean.request.ReqPerInfo;
import cn.syrivo.ticketsdk.bean.request.ReqPersonInfo;
import cn.syrivo.ticketsdk.bean.response.RepEditPersonInfo;
import cn.syrivo.ticketsdk.bean.response.RepPersonInfoBean;
import cn.syrivo.ticketsdk.callback.BaseCallBack;
import cn.syrivo.ticketsdk.presenter.IPersonInfoPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import org.json.JSONObject;

public class PersonInfoPresenterImpl implements IPersonInfoPresenter {
    /**
     * Receives all results; set once in the constructor.
     */
    private IPersonInfoView view;

    public PersonInfoPresenterImpl(IPersonInfoView view) {
        this.view = view;
    }

    @Override
    public void getPersonInfo(String user, String token) {
         view.showProgressDialog("");
         ReqPerInfo req =new ReqPerInfo();
         req.setUser(user);
         req.setToken(token);
         JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
         VolleyManager.getInstance().request(Contact.TXPC_GET_PERSON_INFO_URL,jsonObject, new BaseCallBack() {
             @Override
             public void onSuccess(JSONObject jsonObject) {
                 // Hidden first, before parsing, so each of the three branches below leaves the
                 // dialog closed.
                 view.hideProgressDialog();
                 RepPersonInfoBean bean = JsonUtil.jsonToBean(jsonObject, RepPersonInfoBean.class);
                 if(bean.getErrorCode().equals("0")){
                     // Only the data part of the response is passed on.
                     view.showPersonInfo(bean.getData());
                 }else if(bean.getErrorCode().equals("10086")){
                     view.goToLogin();
                 }else{
                     view.onFail(bean.getErrorMsg());
                 }
             }

             @Override
             public void onFail(int state,String errorMsg) {
                 // Both failure routes end in onFail, so the view can tell a network fault from a
                 // server error only by the message.
                 view.hideProgressDialog();
                 view.onFail("网络出现故障了");
             }
         });
    }

    @Override
    public void editPersonInfo(String user, String token, String name,String orgniz) {
        view.showProgressDialog("");
        ReqPersonInfo req =new ReqPersonInfo();
        req.setUser(user);
        req.setToken(token);
        // The name argument is stored as the real name field, and orgniz is passed through
        // unchanged.
        req.setReal_name(name);
        req.setOrgniz(orgniz);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_EDIT_PERSON_INFO_URL,jsonObject, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                RepEditPersonInfo bean = JsonUtil.jsonToBean(jsonObject, RepEditPersonInfo.class);
                if(bean.getErrorCode().equals("0")){
                    // Success carries no data; the view is only told that the edit went through.
                    view.editPersonInfoSuccess();
                }else if(bean.getErrorCode().equals("10086")){
                    view.goToLogin();
                }else{
                    view.onFail(bean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state,String errorMsg) {
                view.hideProgressDialog();
                view.onFail("网络出现故障了");
            }
        });
    }
}
