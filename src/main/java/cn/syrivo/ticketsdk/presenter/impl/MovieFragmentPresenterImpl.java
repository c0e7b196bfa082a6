/*
 * Fetches the banner list for the movie screen through VolleyManager and hands it to an
 * IMovieView; a transport failure shows a network-fault toast.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.bean.CityEntity;
import cn.syrivo.ticketsdk.bean.request.BaseReq;
import cn.syrivo.ticketsdk.bean.response.RepBanner;
import cn.syrivo.ticketsdk.callback.CallBack;
import cn.syrivo.ticketsdk.fragment.IMovieView;
import cn.syrivo.ticketsdk.presenter.IMovieFragmentPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MovieFragmentPresenterImpl implements IMovieFragmentPresenter {
    private IMovieView mIMovieView;

    public MovieFragmentPresenterImpl(IMovieView iMovieView) {
        this.mIMovieView = iMovieView;
    }

    @Override
    public void initBanners(CityEntity cityEntity) {


        BaseReq req = new BaseReq();
        Map<String, String> map = new HashMap<>();

        // Posts an empty parameter map, so cityEntity does not affect the request; no progress
        // dialog is shown.
        VolleyManager.getInstance().request(Contact.TXPC_INDEX_URL, map, new CallBack() {


            @Override
            public void onSuccess(JSONObject jsonObject
            ) {
                RepBanner bean = JsonUtil.jsonToBean(jsonObject, RepBanner.class);

                // The parsed list goes to the view without an error-code or null check.
                mIMovieView.initBanner(bean.getList());
            }

            @Override
            public void onFail(int state, String errorMsg) {
                mIMovieView.showErrorToast("网络出现故障了");
            }
        });
    }
}
