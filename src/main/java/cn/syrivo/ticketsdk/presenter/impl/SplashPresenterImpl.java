/*
 * Fetches the splash advertisement with a single request and hands the parsed RepAdBean to the
 * view as is.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.ISplashView;
import cn.syrivo.ticketsdk.bean.request.ReqAd;
import cn.syrivo.ticketsdk.bean.response.RepAdBean;
import cn.syrivo.ticketsdk.callback.CityCallback;
import cn.syrivo.ticketsdk.presenter.ISplashPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import org.json.JSONObject;

public class SplashPresenterImpl implements ISplashPresenter {
    private ISplashView  mISplashView;

    public SplashPresenterImpl(ISplashView iSplashView){
        mISplashView=iSplashView;
    }

    @Override
    public void getAd() {
        ReqAd req = new ReqAd();
        // isDK is sent as the string 1 here, while the pay requests carry it as an int or as a
        // caller-supplied string.
        req.setIsDK("1");
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_AD_URL,jsonObject,new CityCallback() {
            @Override
            public void onSuccess(JSONObject jsonO) {
                // No errorCode check is made: whatever the server returns is passed to showAd,
                // error responses included.
                RepAdBean bean = JsonUtil.jsonToBean(jsonO, RepAdBean.class);
                mISplashView.showAd(bean);
            }

            @Override
            public void onFail(int state,String errorMsg) {
                // The callback's own errorMsg is shown rather than a fixed message.
                mISplashView.showErrorToast(errorMsg);
            }
        });
    }
}
