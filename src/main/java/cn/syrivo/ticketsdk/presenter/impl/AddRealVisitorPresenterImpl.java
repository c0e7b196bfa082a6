/*
 * Loads the real-name notice and adds or updates a visitor's paperwork record for the add-visitor
 * view. Each call shows a progress dialog and sends one request through the VolleyManager
 * singleton; both callbacks hide the dialog before doing anything else. A response counts as
 * success only when its errorCode equals "0". Otherwise its errorMsg, or the transport error
 * message, goes to view.onFail. Adding and updating post to the same endpoint and differ only in
 * the method field and in whether a visitor id is set.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import android.text.TextUtils;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.IAddRealVisitorView;
import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.bean.request.RepRealVisitorNoticeBean;
import cn.syrivo.ticketsdk.bean.request.ReqAddRealVisitor;
import cn.syrivo.ticketsdk.callback.BaseCallBack;
import cn.syrivo.ticketsdk.callback.CallBack;
import cn.syrivo.ticketsdk.presenter.IAddRealVisitorPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 添加实名制用户
 */

public class AddRealVisitorPresenterImpl implements IAddRealVisitorPresenter {


    /**
     * Held for the presenter's lifetime and called back from every request callback.
     */
    private IAddRealVisitorView view;

    public AddRealVisitorPresenterImpl(IAddRealVisitorView view) {
        this.view = view;
    }

    @Override
    public void getRealVisitorNotice() {
        view.showProgressDialog("");
        // The notice request sends an empty string map, so it carries no user or token.
        VolleyManager.getInstance().request(Contact.TXPC_GET_REAL_NAME_NOTICE_URL, new HashMap<String, String>(), new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                RepRealVisitorNoticeBean repRealVisitorNoticeBean = JsonUtil.jsonToBean(jsonObject,RepRealVisitorNoticeBean.class);
                // TextUtils.equals accepts null, so a missing errorCode compares unequal and takes
                // the onFail branch instead of throwing.
                if (TextUtils.equals(repRealVisitorNoticeBean.getErrorCode(), "0")) {
                    view.showRealVisitorNoticeView(repRealVisitorNoticeBean.getData());
                } else {
                    view.onFail(repRealVisitorNoticeBean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                // The dialog is hidden on failure too, so it never stays open after a request
                // ends; state is ignored and only the message reaches the view.
                view.hideProgressDialog();
                view.onFail(errorMsg);
            }
        });
    }

    /**
     * 增加用户实名制验证信息
     * @param paperWorkType
     * @param cardNo
     * @param cardName
     */
    @Override
    public void addRealVisitor(String user, int paperWorkType, String cardNo, String cardName) {
        view.showProgressDialog("");
        // The request is built as an object and serialised to a JSONObject, unlike the notice
        // call, which passes a string map; user goes into parentid.
        ReqAddRealVisitor reqAddRealVisitor = new ReqAddRealVisitor();
        reqAddRealVisitor.setParentid(user);
        reqAddRealVisitor.setPaperworkType(paperWorkType);
        reqAddRealVisitor.setCardNo(cardNo);
        reqAddRealVisitor.setCardName(cardName);
        // The method field picks the server action on the shared endpoint; updateRealVisitor sends
        // "changePaperWorkSubInfo" instead.
        reqAddRealVisitor.setMethod("addPaperWorkSubInfo");
        JSONObject params = JsonUtil.objectToJsonObject(reqAddRealVisitor);
        VolleyManager.getInstance().request(Contact.TXPC_SHOW_USER_SUB_INFO_URL,params, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                // Only errorCode and errorMsg are read, so a plain BaseBean is enough to decide
                // the outcome.
                BaseBean baseBean = JsonUtil.jsonToBean(jsonObject,BaseBean.class);
                if (TextUtils.equals(baseBean.getErrorCode(), "0")) {
                    view.showAddUserPaperWorkInfoSuccess();
                } else {
                    view.onFail(baseBean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                view.hideProgressDialog();
                view.onFail(errorMsg);
            }
        });
    }

    @Override
    public void updateRealVisitor(int visitorId, String user, int paperWorkType, String cardNo, String cardName) {
        view.showProgressDialog("");
        ReqAddRealVisitor reqAddRealVisitor = new ReqAddRealVisitor();
        // The visitor id is set only here; addRealVisitor leaves it at the request object's
        // default, which is the other difference between the two bodies.
        reqAddRealVisitor.setId(visitorId);
        reqAddRealVisitor.setParentid(user);
        reqAddRealVisitor.setPaperworkType(paperWorkType);
        reqAddRealVisitor.setCardNo(cardNo);
        reqAddRealVisitor.setCardName(cardName);
        reqAddRealVisitor.setMethod("changePaperWorkSubInfo");
        JSONObject params = JsonUtil.objectToJsonObject(reqAddRealVisitor);
        VolleyManager.getInstance().request(Contact.TXPC_SHOW_USER_SUB_INFO_URL,params, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                BaseBean baseBean = JsonUtil.jsonToBean(jsonObject,BaseBean.class);
                if (TextUtils.equals(baseBean.getErrorCode(), "0")) {
                    // Success fires a different view callback than addRealVisitor does, so the
                    // view can tell an update from an add.
                    view.showUpdateUserPaperWorkInfoSuccess();
                } else {
                    view.onFail(baseBean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                view.hideProgressDialog();
                view.onFail(errorMsg);
            }
        });
    }
}
