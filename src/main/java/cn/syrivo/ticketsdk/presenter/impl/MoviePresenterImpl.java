/*
 * Requests pages of hot and upcoming movies for a city and passes the parsed ResponseMoviesBean to
 * an IBaseContentView. Both methods copy city id, district, type and coordinates from the
 * CityEntity into a ReqHotMovie. They turn it into JSON with JsonUtil and post it through
 * VolleyManager with a HotMovieCallback. Neither shows a progress dialog or checks an error code,
 * and a null or empty list is reported as no data.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.bean.CityEntity;
import cn.syrivo.ticketsdk.bean.request.ReqHotMovie;
import cn.syrivo.ticketsdk.bean.response.ResponseMoviesBean;
import cn.syrivo.ticketsdk.callback.HotMovieCallback;
import cn.syrivo.ticketsdk.fragment.IBaseContentView;
import cn.syrivo.ticketsdk.presenter.IMoviePresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import org.json.JSONObject;

public class MoviePresenterImpl implements IMoviePresenter {
    /**
     * Both lists arrive through the same dealMovie call, with no marker of which request produced
     * them.
     */
    private IBaseContentView iBaseContentView;

    public MoviePresenterImpl(IBaseContentView iBaseContentView) {
        this.iBaseContentView = iBaseContentView;
    }


    /**
     * page is sent as given, since the caller tracks paging; isDk is copied unchanged into the
     * request's isDK field.
     */
    @Override
    public void initHotMovie(CityEntity cityEntity, int page, String isDk) {
        ReqHotMovie reqHotMovie = new ReqHotMovie();
        reqHotMovie.setPage(page);
        // cityEntity must be non-null, because each field is read from it directly.
        reqHotMovie.setCity(cityEntity.getCityId());
        reqHotMovie.setDistrict(cityEntity.getDistrict());
        reqHotMovie.setType(cityEntity.getType());
        reqHotMovie.setLat(cityEntity.getLat());
        reqHotMovie.setLon(cityEntity.getLon());
        reqHotMovie.setIsDK(isDk);

        JSONObject jsonObject = JsonUtil.objectToJsonObject(reqHotMovie);

        VolleyManager.getInstance().request(Contact.TXPC_HOT_MOVIE_URL, jsonObject, new HotMovieCallback() {
            @Override
            public void onSuccess(JSONObject jsonO) {

                ResponseMoviesBean bean = JsonUtil.jsonToBean(jsonO, ResponseMoviesBean.class);

                // Only a non-empty list reaches dealMovie. A null or empty list, such as a page
                // past the end, shows a no-data toast, and the view gets no other signal.
                if (bean.getList() != null && bean.getList().size() != 0) {
                    iBaseContentView.dealMovie(bean);
                } else {
                    iBaseContentView.showErrorToast("没有获取到数据");
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                // Transport failures ignore state and errorMsg and show a fixed network-fault
                // toast.
                iBaseContentView.showErrorToast("网络出现故障了");
            }
        });
    }

    /**
     * Builds the same request as initHotMovie except that isDK is left unset, and sends it to the
     * upcoming-movies URL.
     */
    @Override
    public void initUnComingMovie(CityEntity cityEntity, int page) {
        ReqHotMovie reqHotMovie = new ReqHotMovie();
        reqHotMovie.setPage(page);
        reqHotMovie.setCity(cityEntity.getCityId());
        reqHotMovie.setDistrict(cityEntity.getDistrict());
        reqHotMovie.setType(cityEntity.getType());
        reqHotMovie.setLat(cityEntity.getLat());
        reqHotMovie.setLon(cityEntity.getLon());
        JSONObject jsonObject = JsonUtil.objectToJsonObject(reqHotMovie);

        VolleyManager.getInstance().request(Contact.TXPC_UP_COMING_MOVIE_URL, jsonObject, new HotMovieCallback() {
            @Override
            public void onSuccess(JSONObject jsonO) {

                ResponseMoviesBean bean = JsonUtil.jsonToBean(jsonO, ResponseMoviesBean.class);

                // Same non-empty check as the hot list: empty or null gives the no-data toast.
                if (bean.getList() != null && bean.getList().size() != 0) {
                    iBaseContentView.dealMovie(bean);
                } else {
                    iBaseContentView.showErrorToast("没有获取到数据");
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                iBaseContentView.showErrorToast("网络出现故障了");
            }
        });

    }
}
