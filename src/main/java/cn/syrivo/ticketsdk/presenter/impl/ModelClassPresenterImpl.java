/*
 * Loads model-class plans page by page for an IModelClassView, with mPage holding the next page to
 * request. getFirstModelClassPlans resets mPage to 1 before loading, and getNextModelClassPlans
 * reuses its current value. Both go through getModelClassPlans, whose callback advances mPage only
 * when the server reports more pages. Results go to either the first-page or the next-page view
 * methods, so calling next again repeats a page until a load succeeds with more pages.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.IModelClassView;
import cn.syrivo.ticketsdk.bean.request.ReqModelClassPlans;
import cn.syrivo.ticketsdk.bean.response.RepModelClassBean;
import cn.syrivo.ticketsdk.callback.CallBack;
import cn.syrivo.ticketsdk.presenter.IModelClassPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class ModelClassPresenterImpl implements IModelClassPresenter {
    /**
     * Next page to request. It starts at 1 and only grows in the success callback, so a failed
     * load retries the same page next time.
     */
    private int mPage = 1;
    private IModelClassView view;

    public ModelClassPresenterImpl(IModelClassView view) {
        this.view = view;
    }

    @Override
    public void getFirstModelClassPlans(String user, String token, int id) {
        mPage = 1;
        getModelClassPlans(user, token, id, mPage);
    }

    @Override
    public void getNextModelClassPlans(String user, String token, int id) {
        getModelClassPlans(user, token, id, mPage);
    }

    /**
     * page is captured final, so the callback routes empty and failed results by the page that was
     * asked for, even if mPage changes meanwhile.
     */
    private void getModelClassPlans(String user, String token, int id, final int page) {
        ReqModelClassPlans req = new ReqModelClassPlans();
        req.setUser(user);
        req.setToken(token);
        req.setPage(page);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_GET_MODEL_CLASS_PLANS_URL, jsonObject, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                RepModelClassBean bean = JsonUtil.jsonToBean(jsonObject, RepModelClassBean.class);
                if (bean.getErrorCode().equals("0")) {
                    // An empty or missing list reports hasNext false and leaves mPage unchanged.
                    if (bean.getList() == null || bean.getList().size() == 0) {
                        if (page == 1){
                            view.showFirstModelClassPlansSuccess(new ArrayList<>(),false);
                        }else {
                            view.showNextModelClassPlansSuccess(new ArrayList<>(),false);
                        }
                    } else {
                        // Non-empty results are routed by the page number in the response, not by
                        // the requested page. With total 3 and page 1, hasNext is true and mPage
                        // becomes 2. With total 3 and page 3, hasNext is false and mPage stays as
                        // it is.
                        if (bean.getPage() == 1) {
                            boolean hasNext = bean.getTotal() > bean.getPage();
                            if (hasNext){
                                mPage ++;
                            }
                            view.showFirstModelClassPlansSuccess(bean.getList(),hasNext);
                        } else {
                            boolean hasNext = bean.getTotal() > bean.getPage();
                            if (hasNext){
                                mPage ++;
                            }
                            view.showNextModelClassPlansSuccess(bean.getList(),hasNext);
                        }
                    }
                } else {
                    if (page == 1){
                        view.showFirstModelClassPlansFail();
                    }else {
                        view.showNextModelClassPlansFail();;
                    }
                    // A server error calls both the page-specific fail method and onFail with the
                    // server's message.
                    view.onFail(bean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                if (page == 1){
                    view.showFirstModelClassPlansFail();
                }else {
                    view.showNextModelClassPlansFail();;
                }
                // A transport failure does the same, but with a fixed message instead of the
                // server's.
                view.onFail("网络出现故障了");
            }
        });
    }
}
