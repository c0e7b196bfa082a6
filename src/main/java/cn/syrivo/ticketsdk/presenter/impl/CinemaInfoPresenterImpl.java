/*
 * Loads one cinema's details for the view. initCinemaInfo shows a progress dialog, posts the
 * cinema id and isDK as a string map through the VolleyManager singleton, and hides the dialog in
 * either callback before reporting. The result goes to dealCinemaInfo only when the response
 * parses to a bean with a non-empty movie list; otherwise, or when the request fails, the view
 * gets an error toast.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.ICinemaInfoView;
import cn.syrivo.ticketsdk.bean.response.RepCinemaInfoBean;
import cn.syrivo.ticketsdk.callback.CallBack;
import cn.syrivo.ticketsdk.presenter.ICinemaInfoPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 影院详情模块p层
 */
public class CinemaInfoPresenterImpl implements ICinemaInfoPresenter {
    /**
     * Receives every progress, error and result call; it is set once in the constructor.
     */
    private ICinemaInfoView mICinemaInfoView;

    public CinemaInfoPresenterImpl(ICinemaInfoView iCinemaInfoView) {
        mICinemaInfoView = iCinemaInfoView;
    }

    @Override
    public void initCinemaInfo(String cinemaId, String isDK) {
        mICinemaInfoView.showProgressDialog("加载中");
        Map<String, String> map = new HashMap<>();
        map.put("id", cinemaId);
        map.put("isDK", isDK);
        VolleyManager.getInstance().request(Contact.TXPC_CINEMA_INFO_URL, map,
                new CallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonO) {
                        mICinemaInfoView.hideProgressDialog();
                        RepCinemaInfoBean bean = JsonUtil.jsonToBean(jsonO, RepCinemaInfoBean.class);
                        // A cinema with no movies is handled like an unparsable response, so
                        // dealCinemaInfo never receives an empty movie list.
                        if (bean == null || bean.getMovieList() == null || bean.getMovieList().size() == 0) {
                            mICinemaInfoView.showErrorToast("没有获取到数据");
                        } else {
                            mICinemaInfoView.dealCinemaInfo(bean);
                        }
                    }
                    @Override
                    public void onFail(int state, String errorMsg) {
                        // The state code and error message are not used; the user always sees the
                        // same fixed failure text.
                        mICinemaInfoView.hideProgressDialog();
                        mICinemaInfoView.showErrorToast("网络出现故障了");
                    }
                });
    }
}
