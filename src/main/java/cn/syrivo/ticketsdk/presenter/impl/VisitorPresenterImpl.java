/*
 * Lists and deletes a user's real-name visitor records through the single userSubInfo endpoint,
 * where the method field in the JSON body picks the operation. Both methods serialize a request
 * bean, post it with VolleyManager and compare the reply's errorCode with "0". A match becomes a
 * success call on the IVisitorView, while any other code passes the server's errorMsg to onFail
 * and a network failure shows a fixed message.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import android.text.TextUtils;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.IVisitorView;
import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.bean.request.RepRealVisitorBean;
import cn.syrivo.ticketsdk.bean.request.ReqDeleteRealVisitor;
import cn.syrivo.ticketsdk.bean.request.ReqPaperWorkSubInfo;
import cn.syrivo.ticketsdk.callback.BaseCallBack;
import cn.syrivo.ticketsdk.presenter.IVisitorPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.HttpCode;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class VisitorPresenterImpl implements IVisitorPresenter {

    /**
     * Set once in the constructor; it is used from the asynchronous callbacks.
     */
    private IVisitorView view;

    public VisitorPresenterImpl(IVisitorView view) {
        this.view = view;
    }

    /**
     * 获取参观人信息列表
     *
     * @param parentid 用户Id
     */
    @Override
    public void getRealVisitorInfoList(String parentid) {
        ReqPaperWorkSubInfo req = new ReqPaperWorkSubInfo();
        req.setParentid(parentid);
        // paperworkType goes out as an empty string, so parentid and method are the only values
        // that change between calls.
        req.setPaperworkType("");
        // The URL is the same one deleteRealVisitor uses; this method value selects the list
        // query.
        req.setMethod(Contact.Method.GET_PAPER_WORK_SUB_INFO);
        JSONObject object = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_SHOW_USER_SUB_INFO_URL, object, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                RepRealVisitorBean bean = JsonUtil.jsonToBean(jsonObject, RepRealVisitorBean.class);
                // TextUtils.equals accepts a null errorCode, and a null code then counts as
                // failure rather than throwing.
                if (!TextUtils.equals(bean.getErrorCode(), "0")) {
                    // On both server and network failures, the list-failure callback runs first
                    // and the generic onFail message follows.
                    view.showRealVisitorListFail();
                    view.onFail(bean.getErrorMsg());
                } else {
                    // A successful reply with no data is given an empty list, so
                    // showRealVisitorListView never gets null.
                    if (bean.getData() == null) {
                        bean.setData(new ArrayList<>());
                    }
                    view.showRealVisitorListView(bean.getData());

                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                view.showRealVisitorListFail();
                view.onFail("网络出现故障了");
            }
        });
    }

    /**
     * 删除真实参观人信息
     */
    @Override
    public void deleteRealVisitor(String id) {
        // No progress text is passed here. Unlike the list call, this dialog is hidden first in
        // both callbacks, before any result is delivered.
        view.showProgressDialog("");
        ReqDeleteRealVisitor req = new ReqDeleteRealVisitor();
        req.setId(id);
        // This method value turns the shared userSubInfo request into a deletion of the record
        // with this id.
        req.setMethod(Contact.Method.DELETE_PAPER_WORK_SUB_INFO);
        JSONObject object = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_SHOW_USER_SUB_INFO_URL, object, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                BaseBean bean = JsonUtil.jsonToBean(jsonObject, BaseBean.class);
                // HttpCode.SUCCESS + "" is "0", so this is the same test as in the list call,
                // written with the constant.
                if (!TextUtils.equals(bean.getErrorCode(), HttpCode.SUCCESS + "")) {
                    view.onFail(bean.getErrorMsg());
                } else {
                    view.deleteRealVisitorSuccess();
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                view.hideProgressDialog();
                view.onFail("网络出现故障了");
            }
        });
    }
}
