/*
 * Loads the intro image for its view: getAbout posts an empty BaseReq to the about endpoint
 * through the shared VolleyManager singleton and shows a progress dialog for the call. A reply
 * with errorCode "0" passes the detail's image URL to showIntro, and any other outcome reaches
 * view.onFail.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import android.text.TextUtils;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.IDkJoinIntroView;
import cn.syrivo.ticketsdk.bean.request.BaseReq;
import cn.syrivo.ticketsdk.bean.response.RepNotificationBean;
import cn.syrivo.ticketsdk.callback.BaseCallBack;
import cn.syrivo.ticketsdk.presenter.IDkJoinIntroPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import org.json.JSONObject;

public class DkJoinIntroPresenterImpl implements IDkJoinIntroPresenter {
    private IDkJoinIntroView view;

    /**
     * Set while a getAbout request is in flight, so repeat calls return at once instead of
     * stacking requests and dialogs; both callbacks clear it, so a new call works after any reply
     * or failure.
     */
    boolean loading = false;

    public DkJoinIntroPresenterImpl(IDkJoinIntroView view) {
        this.view = view;
    }


    @Override
    public void getAbout() {
        if (loading) {
            return;
        }
        loading = true;
        view.showProgressDialog("");
        BaseReq req = new BaseReq();
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_GET_ABOUT_URL, jsonObject, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                loading = false;
                view.hideProgressDialog();
                RepNotificationBean bean = JsonUtil.jsonToBean(jsonObject, RepNotificationBean.class);
                if (TextUtils.equals(bean.getErrorCode(), "0")) {
                    view.showIntro(bean.getDetail().getImage_url());
                } else {
                    view.onFail(bean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                loading = false;
                view.hideProgressDialog();
                // Transport failures show a fixed message; the callback's state and errorMsg are
                // dropped.
                view.onFail("网络出现故障了");
            }
        });
    }
}
