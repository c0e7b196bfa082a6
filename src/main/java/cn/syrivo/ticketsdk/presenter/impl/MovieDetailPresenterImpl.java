/*
 * Loads one movie's details and its first page of comments for an IMovieDetailView, and sends
 * report and praise actions, each by posting a JsonUtil-built JSON body through VolleyManager.
 * Each method shows the progress dialog before the request and hides it in both callbacks. It
 * keeps no paging state. For error code 10086 it shows the server message, calls doLogout and then
 * goToLogin with a request code specific to the action.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.IBaseView;
import cn.syrivo.ticketsdk.activity.IMovieDetailView;
import cn.syrivo.ticketsdk.bean.request.BaseReq;
import cn.syrivo.ticketsdk.bean.request.ReqComment;
import cn.syrivo.ticketsdk.bean.request.ReqParise;
import cn.syrivo.ticketsdk.bean.request.ReqReportMessage;
import cn.syrivo.ticketsdk.bean.request.ReqReportOption;
import cn.syrivo.ticketsdk.bean.response.RepCommentBean;
import cn.syrivo.ticketsdk.bean.response.RepMovieDetail;
import cn.syrivo.ticketsdk.bean.response.RepReportOption;
import cn.syrivo.ticketsdk.bean.response.RepStatusBean;
import cn.syrivo.ticketsdk.callback.BaseCallBack;
import cn.syrivo.ticketsdk.callback.LoginCallback;
import cn.syrivo.ticketsdk.presenter.IMovieDetailPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class MovieDetailPresenterImpl implements IMovieDetailPresenter {

    private IMovieDetailView view;

    public MovieDetailPresenterImpl(IBaseView iBaseView) {
        // The cast requires the passed view to implement IMovieDetailView; otherwise the
        // constructor throws ClassCastException.
        this.view = (IMovieDetailView) iBaseView;
    }


    @Override
    public void getMovieDetail(String movieId) {
        view.showProgressDialog("正在获取...");
        // The body carries only BaseReq's fields; the movie is chosen by appending movieId to the
        // detail URL.
        BaseReq req = new BaseReq();

        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        // Uses a LoginCallback rather than the BaseCallBack used by the other requests here.
        VolleyManager.getInstance().request(Contact.TXPC_MOVIE_DETAIL_URL + movieId, jsonObject, new LoginCallback() {


            @Override
            public void onSuccess(JSONObject jsonO) {
                view.hideProgressDialog();
                RepMovieDetail bean = JsonUtil.jsonToBean(jsonO, RepMovieDetail.class);

                // The error code is compared with the string "0" through equals. On a match,
                // dealMovieDetail gets status "0" and the bean; otherwise it gets status "100" and
                // the server message.
                if (bean.getErrorCode().equals("0")) {
                    view.dealMovieDetail("0", null, bean);
                } else {
                    view.dealMovieDetail("100", bean.getErrorMsg(), null);
                }

            }

            @Override
            public void onFail(int state, String errorMsg) {
                view.hideProgressDialog();
                // Status "200" marks a transport failure, kept apart from "100", which marks an
                // error the server returned.
                view.dealMovieDetail("200", "网络出现故障了", null);
            }
        });
    }

    /**
     * Always requests page 1 and keeps no page counter, so this presenter never fetches later
     * pages.
     */
    @Override
    public void getFirstComment(String user, String token, int movie_id) {
        view.showProgressDialog("");

        ReqComment req = new ReqComment();
        req.setUser(user);
        req.setToken(token);
        req.setMovie_id(movie_id);
        req.setPage(1);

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
                        view.showFirstComment(new ArrayList<>(), false);

                    } else {
                        // Same hasMore rule as the comment-list presenter: the response's total
                        // must exceed its page, so total 4 with page 1 gives true.
                        boolean hasMore = bean.getTotal() > bean.getPage() ? true : false;
                        view.showFirstComment(bean.getList(), hasMore);
                    }

                } else {
                    // 请求失败时显示空数据
                    view.onFail(bean.getErrorMsg());
                    // A non-zero code shows the message and then renders an empty list.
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
                    // The view receives three calls in this order: the message, then doLogout,
                    // then goToLogin with the report request code.
                    view.onFail(bean.getErrorMsg());
                    view.doLogout();
                    view.goToLogin(ConstansUtil.MOVIE_DETAIL_REPORT_REQUEST_CODE);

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
                    view.onFail(bean.getErrorMsg());
                    view.doLogout();
                    // Praise passes MOVIE_DETAIL_PRAISE_REQUEST_CODE to goToLogin in place of the
                    // report code.
                    view.goToLogin(ConstansUtil.MOVIE_DETAIL_PRAISE_REQUEST_CODE);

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
                // Every code reaches the view: 0 shows the options, 10086 logs out and opens login
                // with the report-list code, and any other code shows the server message.
                switch (bean.getErrorCode()) {
                    case 0:
                        view.showReportOption(bean.getList());
                        break;
                    case 10086:
                        view.onFail(bean.getErrorMsg());
                        view.doLogout();
                        view.goToLogin(ConstansUtil.MOVIE_DETAIL_REPORT_LIST_CODE);
                        break;
                    default:
                        view.onFail(bean.getErrorMsg());
                        break;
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
