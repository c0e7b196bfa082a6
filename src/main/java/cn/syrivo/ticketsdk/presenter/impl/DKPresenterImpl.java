/*
 * Fetches a banner list, a notification text and a paged movie list, each through the
 * VolleyManager singleton, and hands the results to an IDKView. mPage is the only state.
 * getFirstDKMovie resets it to 1, and getNextDKMovie increments it before sending, so it advances
 * whether or not that request succeeds. Banner and notification loads do not touch paging, and
 * they report failures through showErrorToast.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import android.text.TextUtils;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.bean.Banner;
import cn.syrivo.ticketsdk.bean.ItemDKMovie;
import cn.syrivo.ticketsdk.bean.request.BaseReq;
import cn.syrivo.ticketsdk.bean.request.PageReq;
import cn.syrivo.ticketsdk.bean.response.RepBanner;
import cn.syrivo.ticketsdk.bean.response.RepDKMovieBean;
import cn.syrivo.ticketsdk.bean.response.RepNotificationBean;
import cn.syrivo.ticketsdk.callback.BaseCallBack;
import cn.syrivo.ticketsdk.callback.CallBack;
import cn.syrivo.ticketsdk.callback.DKMovieCallback;
import cn.syrivo.ticketsdk.fragment.IDKView;
import cn.syrivo.ticketsdk.presenter.IDKPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DKPresenterImpl implements IDKPresenter {

    private IDKView mIDKView;
    private int mPage;

    public DKPresenterImpl(IDKView iDKView) {
        mIDKView = iDKView;
    }

    @Override
    public void getFirstDKMovie() {
        mPage = 1;
        getDKMovie(mPage);
    }

    @Override
    public void getNextDKMovie() {
        // Example: after page 1 this sends page 2; if that fails, mPage stays 2 and the next call
        // sends 3.
        mPage++;
        getDKMovie(mPage);
    }

    @Override
    public void getDKBanner() {
        // Banners are requested with a string parameter map and a CallBack rather than a JSON
        // body, and isProductApp is always sent as true.
        Map<String, String> params = new HashMap<>();
        params.put("isProductApp","true");
        VolleyManager.getInstance().request(Contact.TXPC_INDEX_URL, params, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                RepBanner repBanner = JsonUtil.jsonToBean(jsonObject, RepBanner.class);
                // No error code is checked here; a null or empty list becomes a new empty list, so
                // the view always receives a non-null list.
                if (repBanner.getList()!=null && repBanner.getList().size()!=0){
                    mIDKView.showDKBanner(repBanner.getList());
                }else {
                    mIDKView.showDKBanner(new ArrayList<Banner>());
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                mIDKView.showErrorToast("网络出现故障了");
            }
        });
    }

    @Override
    public void getNotification() {
        BaseReq baseReq = new BaseReq();
        JSONObject jsonObject = JsonUtil.objectToJsonObject(baseReq);
        VolleyManager.getInstance().request(Contact.TXPC_GET_NOTIFICATION_URL, jsonObject, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                RepNotificationBean repNotificationBean = JsonUtil.jsonToBean(jsonObject, RepNotificationBean.class);
                // TextUtils.equals returns false instead of throwing when the code is null, so any
                // code other than "0" shows the server message.
                if (TextUtils.equals(repNotificationBean.getErrorCode(), "0")){
                    mIDKView.showNotification(repNotificationBean.getDetail());
                }else {
                    mIDKView.showErrorToast(repNotificationBean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                mIDKView.showErrorToast("网络出现故障了");
            }
        });
    }

    private void getDKMovie(int page) {
        PageReq pageBean = new PageReq();
        pageBean.setPage(page);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(pageBean);
        VolleyManager.getInstance().request(Contact.TXPC_DK_URL, jsonObject, new DKMovieCallback() {

            @Override
            public void onSuccess(JSONObject jsonO) {
                RepDKMovieBean dkMovieBean = JsonUtil.jsonToBean(jsonO, RepDKMovieBean.class);
                if (dkMovieBean.getErrorCode().equals("0")) {
                    if (dkMovieBean.getList() != null && dkMovieBean.getList().size() != 0) {
                        // First or next is chosen from the page the server reports; hasMore stays
                        // true while total exceeds page, so total 5 with page 5 gives false.
                        if (dkMovieBean.getPage() == 1) {
                            //第一页
                            boolean hasMore = false;
                            if (dkMovieBean.getTotal() > dkMovieBean.getPage()) {
                                hasMore = true;
                            }
                            mIDKView.showFirstDKMovie(dkMovieBean.getList(),hasMore);
                        } else {
                            //下一页
                            boolean hasMore = false;
                            if (dkMovieBean.getTotal() > dkMovieBean.getPage()) {
                                hasMore = true;
                            }
                            mIDKView.showNextDKMovie(dkMovieBean.getList(),hasMore);
                        }
                    } else {
                        // When the list is missing or empty, the local mPage decides which view
                        // method receives the empty list.
                        if (mPage == 1) {
                            mIDKView.showFirstDKMovie(new ArrayList<ItemDKMovie>(),false);
                        }else {
                            mIDKView.showNextDKMovie(new ArrayList<ItemDKMovie>(), false);
                        }
                    }
                } else {
                    // A non-zero code only shows a toast, and neither list method is called.
                    mIDKView.showErrorToast(dkMovieBean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                // A transport failure always delivers an empty first page, whichever page was
                // requested, and then the toast.
                mIDKView.showFirstDKMovie(new ArrayList<ItemDKMovie>(), false);
                mIDKView.showErrorToast("网络出现故障了");
            }
        });
    }
}
