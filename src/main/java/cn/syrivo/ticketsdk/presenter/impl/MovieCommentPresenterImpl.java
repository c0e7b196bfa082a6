/*
 * Presents a movie's comment list to an IMovieCommentView and sends report and praise actions for
 * single comments. Each action builds a request bean, turns it into JSON with JsonUtil and posts
 * it through VolleyManager. Every request shows the view's progress dialog first and hides it in
 * both callback branches. Paging state lives in currentPage and nextPage: getFirstComment resets
 * to page 1, getNextComment asks for the page after currentPage, and the shared getPageComment
 * callback moves currentPage forward only when a later page returns items.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.IMovieCommentView;
import cn.syrivo.ticketsdk.bean.request.ReqComment;
import cn.syrivo.ticketsdk.bean.request.ReqParise;
import cn.syrivo.ticketsdk.bean.request.ReqReportMessage;
import cn.syrivo.ticketsdk.bean.request.ReqReportOption;
import cn.syrivo.ticketsdk.bean.response.RepCommentBean;
import cn.syrivo.ticketsdk.bean.response.RepReportOption;
import cn.syrivo.ticketsdk.bean.response.RepStatusBean;
import cn.syrivo.ticketsdk.callback.BaseCallBack;
import cn.syrivo.ticketsdk.presenter.IMovieCommentPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class MovieCommentPresenterImpl implements IMovieCommentPresenter {

    /**
     * Receives every result; it is held for the presenter's life and called from inside the
     * network callbacks.
     */
    private IMovieCommentView view;
    /**
     * Last page known to be shown. getFirstComment sets it to 1 at once, but later pages advance
     * it only after a non-empty response, so a failed or empty page 3 leaves it at 2 and the next
     * call asks for page 3 again.
     */
    private int currentPage = 0;
    /**
     * Page of the latest load-more request, always currentPage + 1 at the time of the call;
     * nothing reads it back.
     */
    private int nextPage = 0;

    public MovieCommentPresenterImpl(IMovieCommentView view) {
        this.view = view;
    }

    @Override
    public void getFirstComment(String user, String token, int movie_id) {
        // Set before the request, so a getNextComment made before this response arrives already
        // asks for page 2.
        currentPage = 1;
        getPageComment(user, token, movie_id, currentPage);
    }

    @Override
    public void getNextComment(String user, String token, int movie_id) {
        // Two calls made before a response both request the same page, because currentPage has not
        // moved yet.
        nextPage = currentPage + 1;
        getPageComment(user, token, movie_id, nextPage);
    }

    /**
     * Reports one comment with the chosen reason; index is captured for the callback so the view
     * can update the matching row. Error code 0 means success, 10086 sends the view to login with
     * the report request code, and any other code shows the server's message.
     */
    @Override
    public void reportMessage(String user, String token, int message_id, String report_content, final int index) {
        view.showProgressDialog("");

        ReqReportMessage req = new ReqReportMessage();
        req.setUser(user);
        req.setToken(token);
        req.setId(message_id);
        req.setReport_content(report_content);

        final JSONObject jsonObject = JsonUtil.objectToJsonObject(req);

        VolleyManager.getInstance().request(Contact.TXPC_REPORT_MESSAGE_URL, jsonObject, new BaseCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();

                RepStatusBean bean = JsonUtil.jsonToBean(jsonObject, RepStatusBean.class);
                if (bean.getErrorCode() == 0) {
                    view.showReportSuccess(index);
                } else if (bean.getErrorCode() == 10086) {
                    view.goToLogin(ConstansUtil.MOVIE_COMMENT_REPORT_REQUEST_CODE);

                } else {
                    view.onFail(bean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                view.hideProgressDialog();
                // Transport failures ignore state and errorMsg and show a fixed network-fault text
                // instead.
                view.onFail("网络出现故障了");
            }
        });
    }

    /**
     * Same flow as reportMessage but against the praise endpoint. The type is passed through
     * unchanged, and 10086 uses the praise request code.
     */
    @Override
    public void pariseMessage(String user, String token, int message_id, String type, final int index) {
        view.showProgressDialog("");

        ReqParise req = new ReqParise();
        req.setUser(user);
        req.setToken(token);
        req.setId(message_id);
        req.setType(type);

        final JSONObject jsonObject = JsonUtil.objectToJsonObject(req);

        VolleyManager.getInstance().request(Contact.TXPC_PARISE_URL, jsonObject, new BaseCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();

                RepStatusBean bean = JsonUtil.jsonToBean(jsonObject, RepStatusBean.class);
                if (bean.getErrorCode() == 0) {
                    view.showPraiseSuccess(index);
                } else if (bean.getErrorCode() == 10086) {
                    view.goToLogin(ConstansUtil.MOVIE_COMMENT_PRAISE_REQUEST_CODE);
                } else {
                    view.onFail(bean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                view.hideProgressDialog();
                view.onFail("网络出现故障了");
            }
        });

    }

    /**
     * 获取评论
     */
    private void getPageComment(String user, String token, int movie_id, final int page) {

        // Shared loader for both paging calls; page is final so the callback can tell the first
        // page from later ones.
        view.showProgressDialog("");

        ReqComment req = new ReqComment();
        req.setUser(user);
        req.setToken(token);
        req.setMovie_id(movie_id);
        req.setPage(page);

        final JSONObject jsonObject = JsonUtil.objectToJsonObject(req);

        VolleyManager.getInstance().request(Contact.TXPC_GET_DYDK_MESSAGE_URL, jsonObject, new BaseCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();

                RepCommentBean bean = JsonUtil.jsonToBean(jsonObject, RepCommentBean.class);
                if (bean.getErrorCode() == 0) {

                    // 网络请求成功
                    if (bean.getList() == null || bean.getList().size() == 0) {
                        // 数据为空
                        if (page == 1) {
                            // A missing or empty list on page 1 clears the view with hasMore
                            // false. On later pages it ends paging without moving currentPage.
                            view.showFirstComment(new ArrayList<>(), false);
                        } else {
                            view.showNextComment(new ArrayList<>(), false);
                        }

                    } else {
                        // hasMore compares the response's own total and page fields, not the
                        // requested page: total 5 with page 2 gives true, and total 2 with page 2
                        // gives false.
                        boolean hasMore = bean.getTotal() > bean.getPage() ? true : false;
                        if (page == 1) {
                            view.showFirstComment(bean.getList(), hasMore);
                        } else {
                            // Only a later page with items advances currentPage, for example from
                            // 1 to 2 after page 2 loads.
                            currentPage = page;
                            view.showNextComment(bean.getList(), hasMore);
                        }
                    }

                } else {
                    // 请求失败时显示空数据
                    view.onFail(bean.getErrorMsg());
                    // Any non-zero code shows the server message and then replaces the first-page
                    // list with an empty one, whichever page was requested.
                    view.showFirstComment(new ArrayList<>(), false);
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

        ReqReportOption req = new ReqReportOption();
        req.setUser(user);
        req.setToken(token);

        final JSONObject jsonObject = JsonUtil.objectToJsonObject(req);

        VolleyManager.getInstance().request(Contact.TXPC_GET_REPORT_OPTION_URL, jsonObject, new BaseCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();

                RepReportOption bean = JsonUtil.jsonToBean(jsonObject, RepReportOption.class);

                if (bean.getErrorCode() == 0) {

                    // Only code 0 reaches the view here; for any other code, 10086 included,
                    // nothing is shown after the dialog is hidden.
                    view.showReportOption(bean.getList());

                } else if (bean.getErrorCode() == 10086) {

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
