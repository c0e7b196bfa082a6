/*
 * Loads the user's own comments page by page and deletes one of them, handing each server reply to
 * an IMyCommentView. getFirstMyComment and getNextMyComment only pick a page number and pass it to
 * getPageMyComment. getPageMyComment posts a ReqComment and, from the reply, decides whether the
 * view shows a first page or appends a later one. currentPage is the shared state: a first-page
 * call sets it to 1, and only a successful non-empty reply moves it, to the page the server
 * reports. Each request opens a progress dialog that both callbacks close.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import android.text.TextUtils;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.bean.request.ReqComment;
import cn.syrivo.ticketsdk.bean.request.ReqDelMyMessage;
import cn.syrivo.ticketsdk.bean.response.RepCommentBean;
import cn.syrivo.ticketsdk.bean.response.RepStatusBean;
import cn.syrivo.ticketsdk.callback.BaseCallBack;
import cn.syrivo.ticketsdk.fragment.IMyCommentView;
import cn.syrivo.ticketsdk.presenter.IMyCommentPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyCommentPresenterImpl implements IMyCommentPresenter{
    private IMyCommentView view;
    //当前页数
    private int currentPage= 0;
    //下页页数
    private int nextPage = 0;
    public MyCommentPresenterImpl(IMyCommentView view){
        this.view = view;
    }

    //获取最新的第一页我的评价
    @Override
    public void getFirstMyComment(String user,String token,String type,String user_id) {
        currentPage = 1;
        getPageMyComment(user,token,type,user_id, currentPage);
    }

    //获取下一页我的评价
    @Override
    public void getNextMyComment(String user,String token,String type,String user_id) {
        // Without a prior first-page call, currentPage is 0, so page 1 is requested and shown as a
        // first page. After an empty reply for page 3 with currentPage 2, currentPage stays 2 and
        // this asks for page 3 again.
        nextPage = currentPage + 1;
        getPageMyComment(user,token,type, user_id, nextPage);
    }

    //获取我的评价
    private void getPageMyComment(final String user,final String token, String type, String user_id, final int page) {
        view.showProgressDialog("");
        ReqComment req = new ReqComment();
        req.setUser(user);
        req.setToken(token);
        // A null or empty type leaves the request's type at whatever ReqComment holds by default.
        if (!TextUtils.isEmpty(type)){
            req.setType(type);
        }
        req.setUser_id(user_id);
        req.setPage(page);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        // The serialized ReqComment carries a movie_id key, which is dropped before this request
        // is sent.
        jsonObject.remove("movie_id");
        VolleyManager.getInstance().request(Contact.TXPC_GET_DYDK_MESSAGE_URL, jsonObject, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                RepCommentBean repCommentBean = JsonUtil.jsonToBean(jsonObject, RepCommentBean.class);
                if (repCommentBean.getErrorCode() == 0){
                    if (repCommentBean.getList() !=null && repCommentBean.getList().size() != 0){
                        // hasMore is total greater than the reply's page: total 5 and page 3 give
                        // true, total 3 and page 3 give false.
                        boolean hasMore = repCommentBean.getTotal() > repCommentBean.getPage() ? true :false;
                        currentPage = repCommentBean.getPage();
                        if (page == 1){
                            view.showFirstMyComment(repCommentBean.getList(),hasMore);
                        }else {
                            view.showNextMyComment(repCommentBean.getList(),hasMore);
                        }
                    }else {
                        if (page == 1){
                            view.showFirstMyComment(new ArrayList<>(),false);
                        }else {
                            view.showNextMyComment(new ArrayList<>(),false);
                        }
                    }
                }else if (repCommentBean.getErrorCode() == 10086){
                    // Code 10086 and every other non-zero code both end by showing an empty first
                    // page, even when a later page was requested.
                    view.goToLogin();
                    view.showFirstMyComment(new ArrayList<>(),false);
                }else{
                    view.onFail(repCommentBean.getErrorMsg());
                    view.showFirstMyComment(new ArrayList<>(),false);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                view.hideProgressDialog();
                view.onFail("网络出现故障了");
            }
        });
    }

    //删除消息的我的评价
    @Override
    public void deleteMyComment(String user,String token,int id) {
        // Deletes one comment by id through the delete-message endpoint; on code 0 the view is
        // only notified, and no page is reloaded here.
        view.showProgressDialog("");
        ReqDelMyMessage req = new ReqDelMyMessage();
        req.setUser(user);
        req.setToken(token);
        req.setId(id);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_DELETE_MY_MESSAGE_URL, jsonObject, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                RepStatusBean repStatusBean = JsonUtil.jsonToBean(jsonObject, RepStatusBean.class);
                if (repStatusBean.getErrorCode() == 0){
                    view.deleteMyCommentSuccess();
                }else if (repStatusBean.getErrorCode() == 10086){
                    view.goToLogin();
                }else{
                    view.onFail(repStatusBean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                view.hideProgressDialog();
                view.onFail("网络出现故障了");
            }
        });
    }
 }
