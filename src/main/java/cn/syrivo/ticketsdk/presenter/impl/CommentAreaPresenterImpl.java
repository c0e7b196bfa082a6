/*
 * Loads and pages a main comment list and a reply list for a comment-area view, and posts praise
 * and report actions on single comments. Each public call shows a progress dialog, serializes a
 * request bean with JsonUtil and sends it through the VolleyManager singleton. In the callback it
 * hides the dialog and maps the response's error code to one view method. Two page cursors are
 * kept apart, curPage for the main list and curJumpPage for replies, and each is rewritten only
 * from the page number in a successful non-empty response. In the report, praise and both list
 * handlers, error code 10086 calls view.goToLogin.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.bean.ItemComment;
import cn.syrivo.ticketsdk.bean.request.ReqComment;
import cn.syrivo.ticketsdk.bean.request.ReqOtherComment;
import cn.syrivo.ticketsdk.bean.request.ReqParise;
import cn.syrivo.ticketsdk.bean.request.ReqReportMessage;
import cn.syrivo.ticketsdk.bean.request.ReqReportOption;
import cn.syrivo.ticketsdk.bean.response.RepCommentBean;
import cn.syrivo.ticketsdk.bean.response.RepReportOption;
import cn.syrivo.ticketsdk.bean.response.RepStatusBean;
import cn.syrivo.ticketsdk.callback.BaseCallBack;
import cn.syrivo.ticketsdk.fragment.ICommentAreaView;
import cn.syrivo.ticketsdk.presenter.ICommentAreaPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommentAreaPresenterImpl implements ICommentAreaPresenter {

    private ICommentAreaView view;

    /**
     * Page of the main list last confirmed by the server. getFirstPageComment sets it to 1; after
     * that it changes only from RepCommentBean.getPage() on a successful non-empty reply, so a
     * failed or empty next-page request leaves it unchanged and the next call asks for that same
     * page again.
     */
    private int curPage;

    /**
     * Plays the same role as curPage for the reply list, and the two cursors never affect each
     * other.
     */
    private int curJumpPage;

    private int nextPage;

    private int nextJumpPage;

    public CommentAreaPresenterImpl(ICommentAreaView view){
        this.view=view;
    }
    @Override
    public void getFirstPageComment(String user, String token) {
        // Resetting before the request makes page equal 1 in the callback, so the view replaces
        // its list through showFirstComment instead of appending.
        curPage=1;
        getPageComment(user,token,curPage);
    }

    @Override
    public void getNextPageComment(String user, String token) {
        // Example: once the server has confirmed page 2, this asks for page 3; if that request
        // fails, curPage stays 2 and calling again requests 3 once more.
        nextPage=curPage+1;
        getPageComment(user,token,nextPage);
    }

    @Override
    public void reportMessage(String user, String token,int message_id, String report_content, final int index) {
        // The dialog opens with empty text, and both callbacks close it before doing anything
        // else.
        view.showProgressDialog("");
        final ReqReportMessage reqReportMessage=new ReqReportMessage();
        reqReportMessage.setUser(user);
        reqReportMessage.setToken(token);
        reqReportMessage.setId(message_id);
        reqReportMessage.setReport_content(report_content);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(reqReportMessage);
        VolleyManager.getInstance().request(Contact.TXPC_REPORT_MESSAGE_URL, jsonObject, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                RepStatusBean repStatusBean = JsonUtil.jsonToBean(jsonObject, RepStatusBean.class);
                // Code 0 means success, 10086 sends the user to log in, and any other code shows
                // the server's own message.
                if(repStatusBean.getErrorCode()==0){
                    view.showReportSuccess(index);
                }else if(repStatusBean.getErrorCode()==10086){
                    view.goToLogin();
                }else {
                    view.onFail(repStatusBean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                view.hideProgressDialog();
                // Transport failures ignore state and errorMsg and show one fixed network-error
                // text.
                view.onFail("网络出现故障了");
            }
        });
    }

    @Override
    public void pariseMessage(String user, String token,int message_id, String type, final int index) {
        view.showProgressDialog("");
        final ReqParise reqParise=new ReqParise();
        reqParise.setUser(user);
        reqParise.setToken(token);
        reqParise.setId(message_id);
        reqParise.setType(type);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(reqParise);
        VolleyManager.getInstance().request(Contact.TXPC_PARISE_URL, jsonObject, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                RepStatusBean repStatusBean = JsonUtil.jsonToBean(jsonObject, RepStatusBean.class);
                if(repStatusBean.getErrorCode()==0){
                    view.showPraiseSuccess(index);
                }else if(repStatusBean.getErrorCode()==10086){
                    view.goToLogin();
                }else {
                    view.onFail(repStatusBean.getErrorMsg());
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
    public void getReportOption(String user, String token) {
                view.showProgressDialog("");
                ReqReportOption reqReportOption=new ReqReportOption();
                reqReportOption.setUser(user);
                reqReportOption.setToken(token);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(reqReportOption);
        VolleyManager.getInstance().request(Contact.TXPC_GET_REPORT_OPTION_URL, jsonObject, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                RepReportOption repReportOption = JsonUtil.jsonToBean(jsonObject, RepReportOption.class);
                // Only code 0 reaches the view, with the option list; for any other code,
                // including 10086, the dialog closes and nothing else is shown.
                if(repReportOption.getErrorCode()==0){
                    view.showReportOption(repReportOption.getList());
                }else if(repReportOption.getErrorCode()==10086){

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
    public void getJumpFirstOtherComment(String user, String token, int father_id) {
        // curJumpPage is not keyed by father_id, so getJumpNextOtherComment continues from the
        // page the last reply load confirmed, whichever parent that load was for.
        curJumpPage=1;
        getJumpPageOtherComment(user,token, father_id,curJumpPage);
    }

    @Override
    public void getJumpNextOtherComment(String user, String token, int father_id) {
        nextJumpPage=curJumpPage+1;
        getJumpPageOtherComment(user,token, father_id,nextJumpPage);
    }

    /**
     * Uses the same flow as getPageComment, but for replies under father_id, posted to the
     * skip-to-message URL and reported through jumpFirstOtherComment or jumpNextOtherComment. page
     * is final so the callback can tell a first load from an append.
     */
    private void getJumpPageOtherComment(String user,String token,int father_id,final int page){
        view.showProgressDialog("");
        ReqOtherComment reqOtherComment=new ReqOtherComment();
        reqOtherComment.setUser(user);
        reqOtherComment.setToken(token);
        reqOtherComment.setFather_id(father_id);
        reqOtherComment.setPage(page);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(reqOtherComment);
        // Drops any movie_id key the serializer produced, so the request is sent without it.
        jsonObject.remove("movie_id");
        VolleyManager.getInstance().request(Contact.TXPC_SKIP_TO_MESSAGE_URL, jsonObject, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                RepCommentBean repCommentBean = JsonUtil.jsonToBean(jsonObject, RepCommentBean.class);
                if(repCommentBean.getErrorCode()==0){
                    // A null or empty list still reaches the view, as an empty list with hasMore
                    // false, so the view can end its loading state.
                    if(repCommentBean.getList()!=null&& repCommentBean.getList().size()!=0){
                        boolean hasMore=false;
                        // total is compared with page, so it counts pages: total 3 with page 2
                        // gives hasMore true, and page 3 gives false.
                        if(repCommentBean.getTotal()> repCommentBean.getPage()){
                            hasMore=true;
                        }
                        // The cursor follows the page the server reports, not the one that was
                        // requested.
                        curJumpPage= repCommentBean.getPage();
                        if(page==1){
                            view.jumpFirstOtherComment(repCommentBean.getList(),hasMore);
                        }else {
                            view.jumpNextOtherComment(repCommentBean.getList(),hasMore);
                        }
                    }else {
                        if(page==1) {
                            view.jumpFirstOtherComment(new ArrayList<ItemComment>(), false);
                        }else {
                            view.jumpNextOtherComment(new ArrayList<ItemComment>(), false);
                        }
                    }
                }else if(repCommentBean.getErrorCode()==10086){              //未登录
                    view.goToLogin();
                    view.jumpFirstOtherComment(new ArrayList<ItemComment>(), false);
                }else {
                    view.onFail(repCommentBean.getErrorMsg());
                    view.jumpFirstOtherComment(new ArrayList<ItemComment>(), false);
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                // On transport failure no list method runs, so the cursor and the shown list stay
                // as they were.
                view.hideProgressDialog();
                view.onFail("网络出现故障了");
            }
        });
    }


    /**
     * Shared loader for both main-list entry points, posting to Contact.TXPC_GET_DYDK_MESSAGE_URL.
     * It chooses showFirstComment or showNextComment from the requested page, not the page the
     * server returns.
     */
    private void getPageComment(String user,String token,final int page){
        view.showProgressDialog("");
        ReqComment reqComment=new ReqComment();
        reqComment.setUser(user);
        reqComment.setToken(token);
        reqComment.setPage(page);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(reqComment);
        jsonObject.remove("movie_id");
        VolleyManager.getInstance().request(Contact.TXPC_GET_DYDK_MESSAGE_URL, jsonObject, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                RepCommentBean repCommentBean = JsonUtil.jsonToBean(jsonObject, RepCommentBean.class);
                if(repCommentBean.getErrorCode()==0){
                    if(repCommentBean.getList()!=null&& repCommentBean.getList().size()!=0){
                        boolean hasMore=false;
                        if(repCommentBean.getTotal()> repCommentBean.getPage()){
                            hasMore=true;
                        }
                       // Example: request page 2 and get back page 2 with total 4; curPage becomes
                       // 2, hasMore is true, and showNextComment appends the rows.
                       curPage= repCommentBean.getPage();
                        if(page==1){
                            view.showFirstComment(repCommentBean.getList(),hasMore);
                        }else {
                            view.showNextComment(repCommentBean.getList(),hasMore);
                        }
                    }else {
                        if(page==1) {
                            view.showFirstComment(new ArrayList<ItemComment>(), false);
                        }else {
                            view.showNextComment(new ArrayList<ItemComment>(), false);
                        }
                    }
                }else if(repCommentBean.getErrorCode()==10086){              //未登录
                    // goToLogin runs first, then an empty first page resets the list.
                    view.goToLogin();
                    view.showFirstComment(new ArrayList<ItemComment>(), false);
                }else {
                    view.onFail(repCommentBean.getErrorMsg());
                    view.showFirstComment(new ArrayList<ItemComment>(), false);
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
