/*
 * Pages through the user's reports for an IMyReportView, using the same cursor scheme as the
 * comment presenter. The first-page call sets currentPage to 1, a next-page call asks for
 * currentPage plus one, and only a successful non-empty reply moves currentPage, to the page the
 * server reports. getPageMyReport builds a PageReq2, wraps the call in a progress dialog, and
 * routes results to the first or next display by the requested page.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.bean.request.PageReq2;
import cn.syrivo.ticketsdk.bean.response.RepMyReportBean;
import cn.syrivo.ticketsdk.callback.BaseCallBack;
import cn.syrivo.ticketsdk.fragment.IMyReportView;
import cn.syrivo.ticketsdk.presenter.IMyReportPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyReportPresenterImpl implements IMyReportPresenter{
    private IMyReportView view;
    //当前页数
    private int currentPage= 0;
    //下页页数
    private int nextPage = 0;
    public MyReportPresenterImpl(IMyReportView view){
        this.view = view;
    }

    //获取最新的第一页我的举报
    @Override
    public void getFirstMyReport(String userId, String token) {
        currentPage = 1;
        getPageMyReport(userId, token, currentPage);
    }
    //获取下一页我的举报
    @Override
    public void getNextMyReport(String userId, String token) {
        // Without a prior first-page call, currentPage is 0 and page 1 is requested. After an
        // empty reply for page 4 with currentPage 3, the next call asks for page 4 again.
        nextPage = currentPage + 1;
        getPageMyReport(userId, token, nextPage);
    }
    //获取我的举报
    private void getPageMyReport(String userId, String token, final int page) {
        view.showProgressDialog("");
        PageReq2 req = new PageReq2();
        req.setUser(userId);
        req.setToken(token);
        req.setPage(page);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_MY_REPORT_MESSAGE_URL, jsonObject, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                RepMyReportBean repMyReportBean = JsonUtil.jsonToBean(jsonObject, RepMyReportBean.class);
                if (repMyReportBean.getErrorCode() == 0){
                    if (repMyReportBean.getList() !=null && repMyReportBean.getList().size() != 0){
                        // hasMore is total greater than page: total 2 and page 2 give false.
                        boolean hasMore = repMyReportBean.getTotal() > repMyReportBean.getPage() ? true :false;
                        currentPage = repMyReportBean.getPage();
                        if (page == 1){
                            view.showFirstMyReport(repMyReportBean.getList(),hasMore);
                        }else {
                            view.showNextMyReport(repMyReportBean.getList(),hasMore);
                        }
                    }else {
                        if (page == 1){
                            view.showFirstMyReport(new ArrayList<>(),false);
                        }else {
                            view.showNextMyReport(new ArrayList<>(),false);
                        }
                    }
                }else if (repMyReportBean.getErrorCode() == 10086){
                    // Code 10086 always ends with an empty first page, while other error codes
                    // send the empty list to the slot matching the requested page.
                    view.goToLogin();
                    view.showFirstMyReport(new ArrayList<>(),false);
                }else{
                    view.onFail(repMyReportBean.getErrorMsg());
                    if (page == 1){
                        view.showFirstMyReport(new ArrayList<>(),false);
                    }else {
                        view.showNextMyReport(new ArrayList<>(),false);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A transport failure closes the dialog and reports a fixed message, without any
                // show call to the list.
                view.hideProgressDialog();
                view.onFail("网络出现故障了");
            }
        });
    }
}
