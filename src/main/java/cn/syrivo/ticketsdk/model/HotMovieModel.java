/*
 * Loads now-showing movies one page at a time for a city. Each doQueryData asks for the next page
 * and fills in either the city id or the coordinates. It posts the request as JSON to the
 * hot-movie URL through VolleyManager. Results are reported both to the PagedListDataModel base,
 * through setRequestResult or setRequestFail, and as events posted through EventCenter. The
 * setters write into the same reused request object, so their values persist across pages until
 * they are overwritten.
 */
package cn.syrivo.ticketsdk.model;

import android.text.TextUtils;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.bean.BaseEntity;
import cn.syrivo.ticketsdk.bean.CityEntity;
import cn.syrivo.ticketsdk.bean.ItemMovie;
import cn.syrivo.ticketsdk.bean.request.ReqHotMovie;
import cn.syrivo.ticketsdk.bean.response.ResponseMoviesBean;
import cn.syrivo.ticketsdk.callback.HotMovieCallback;
import cn.syrivo.ticketsdk.event.ErrorMessageDataEvent;
import cn.syrivo.ticketsdk.event.EventCenter;
import cn.syrivo.ticketsdk.event.HotMovieDataEvent;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import in.srain.cube.views.list.ListPageInfo;

import org.json.JSONObject;

public class HotMovieModel extends MovieModel<ItemMovie> {

    /**
     * One request object reused for every page; the setters and doQueryData both write into it.
     */
    private ReqHotMovie reqHotMovie;
    /**
     * Its latitude decides, on each query, whether the city id or the coordinates are sent.
     */
    private CityEntity city;

    /**
     * numPerPage sizes ListPageInfo; baseEntity must be a CityEntity, otherwise the cast throws
     * ClassCastException.
     */
    public HotMovieModel(int numPerPage, BaseEntity baseEntity) {
        mListPageInfo = new ListPageInfo<>(numPerPage);
        reqHotMovie = new ReqHotMovie();
        city = (CityEntity) baseEntity;
    }

    @Override
    protected void doQueryData() {
        // The requested page is the current page plus one; when getPage() returns 0, the request
        // asks for page 1.
        reqHotMovie.setPage(mListPageInfo.getPage() + 1);
        // The request is never reset, so only one branch writes on each query: coordinates from
        // earlier calls remain when the city id is set, and the city field remains when
        // coordinates are set.
        if(TextUtils.isEmpty(city.getLat())) {
            reqHotMovie.setCity(city.getCityId());
        }else {
            reqHotMovie.setLat(city.getLat());
            reqHotMovie.setLon(city.getLon());
        }
        JSONObject jsonObject = JsonUtil.objectToJsonObject(reqHotMovie);
        VolleyManager.getInstance().request(Contact.TXPC_HOT_MOVIE_URL, jsonObject,
                new HotMovieCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonO) {
                        ResponseMoviesBean bean = JsonUtil.jsonToBean(jsonO, ResponseMoviesBean.class);
                        // A null or empty list counts as a failure: a RESPONSE_ERROR_PAGE error
                        // event is posted and the base is told the request failed, rather than
                        // receiving an empty page.
                        if (bean.getList() == null || bean.getList().size() == 0) {
                            ErrorMessageDataEvent event = new ErrorMessageDataEvent(ConstansUtil.RESPONSE_ERROR_PAGE, "没有获取到数据");
                            EventCenter.getInstance().post(event);
                            HotMovieModel.this.setRequestFail();
                        } else {
                            HotMovieDataEvent event = new HotMovieDataEvent();
                            event.mList = bean.getList();
                            // More pages exist while the next page number is below total; with
                            // getPage() at 0 and total 3, the check is 1 < 3, so hasMore is true.
                            if (mListPageInfo.getPage() + 1 < bean.getTotal()) {
                                event.hasMore = true;
                            } else {
                                event.hasMore = false;
                            }
                            // The base model receives the rows before listeners get the event.
                            setRequestResult(event.mList, event.hasMore);
                            EventCenter.getInstance().post(event);
                        }
                    }

                    @Override
                    public void onFail(int state, String errorMsg) {
                        ErrorMessageDataEvent event = new ErrorMessageDataEvent(state, errorMsg);
                        EventCenter.getInstance().post(event);
                        setRequestFail();
                    }
                }
        );
    }

    /**
     * doQueryData overwrites this with the stored city id whenever that city has no latitude.
     */
    public void setCity(String city) {
        reqHotMovie.setCity(city);
    }

    public void setDistrict(String district) {
        reqHotMovie.setDistrict(district);
    }

    public void setType(String type) {
        reqHotMovie.setType(type);
    }

    public void setKeyword(String keyword) {
        reqHotMovie.setKeyword(keyword);
    }

    /**
     * doQueryData overwrites both values whenever the stored city has a latitude.
     */
    public void setLonAndLat(String lon, String lat) {
        reqHotMovie.setLon(lon);
        reqHotMovie.setLat(lat);
    }

    public void setMovie(String movie) {
        reqHotMovie.setMovie(movie);
    }

    public void setIsDK(String isDK) {
        reqHotMovie.setIsDK(isDK);
    }
}
