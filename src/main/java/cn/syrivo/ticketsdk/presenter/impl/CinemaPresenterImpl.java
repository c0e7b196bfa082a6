/*
 * Fetches cinema lists and cinema details for two kinds of view. initCinema and getCinemaListIndex
 * drive an ICinemaView: they show a progress dialog and pass every parsed result, empty or not, to
 * dealCinema. getCinemaInfo reports to whichever of the two views is set. The paging pair drives
 * an ICinemaViewNew: getFirstPageCinemaList resets the shared counter mPage to 1, and each
 * successful page that reports more remaining advances it, so the next call to
 * getNextPageCinemaList requests the following page. List requests are built from a CityEntity
 * plus movie, keyword and isDK filters, turned into JSON and sent through the VolleyManager
 * singleton.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import android.text.TextUtils;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.ICinemaView;
import cn.syrivo.ticketsdk.activity.ICinemaViewNew;
import cn.syrivo.ticketsdk.bean.CityEntity;
import cn.syrivo.ticketsdk.bean.request.ReqHotMovie;
import cn.syrivo.ticketsdk.bean.response.RepCinemaBean;
import cn.syrivo.ticketsdk.bean.response.RepCinemaInfoBean;
import cn.syrivo.ticketsdk.callback.CallBack;
import cn.syrivo.ticketsdk.callback.CinemaCallback;
import cn.syrivo.ticketsdk.presenter.ICinemaPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述:影院列表p层
 */
public class CinemaPresenterImpl implements ICinemaPresenter {

    /**
     * Set only by the ICinemaView constructor. initCinema and getCinemaListIndex call it without a
     * null check, so they need a presenter built that way.
     */
    private ICinemaView mICinemaView;
    /**
     * Set only by the ICinemaViewNew constructor. The callbacks in getPageCinemaList use it
     * without a null check, so the paging methods need a presenter built that way.
     */
    private ICinemaViewNew view;
    /**
     * The next page number for the paging flow. It stays at the int default 0 until
     * getFirstPageCinemaList sets it to 1. Only a successful, non-empty page whose number is below
     * the total advances it.
     */
    private int mPage;

    public CinemaPresenterImpl(ICinemaView iCinemaView) {
        mICinemaView = iCinemaView;

    }

    public CinemaPresenterImpl(ICinemaViewNew view) {
        this.view = view;
    }

    @Override
    public void initCinema(CityEntity cityEntity, int page, String movieId, String keyword, String isDK) {
        mICinemaView.showProgressDialog("");
        ReqHotMovie reqHotMovie = new ReqHotMovie();
        reqHotMovie.setPage(page);
        reqHotMovie.setCity(cityEntity.getCityId());
        reqHotMovie.setDistrict(cityEntity.getDistrict());
        reqHotMovie.setType(cityEntity.getTypeId());
        reqHotMovie.setLat(cityEntity.getLat());
        reqHotMovie.setLon(cityEntity.getLon());
        reqHotMovie.setMovie(movieId);
        reqHotMovie.setKeyword(keyword);
        reqHotMovie.setIsDK(isDK);
        // The list request is sent as a JSON body built from the request bean. The detail request
        // in getCinemaInfo sends a plain string map instead.
        JSONObject jsonObject = JsonUtil.objectToJsonObject(reqHotMovie);
        VolleyManager.getInstance().request(Contact.TXPC_CINEMA_URL, jsonObject,
                new CinemaCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonO) {
                        mICinemaView.hideProgressDialog();
                        RepCinemaBean bean = JsonUtil.jsonToBean(jsonO, RepCinemaBean.class);
                        // An empty or missing list still reaches dealCinema after the toast, so
                        // the view can refresh in both cases. Only a network failure passes null.
                        if (bean.getList() == null || bean.getList().size() == 0) {
                            mICinemaView.showErrorToast("没有获取到数据");
                            mICinemaView.dealCinema(bean);
                        } else {
                            mICinemaView.dealCinema(bean);
                        }
                    }

                    @Override
                    public void onFail(int state, String errorMsg) {
                        mICinemaView.hideProgressDialog();
                        // null tells dealCinema that the request itself failed. This is different
                        // from a bean that holds an empty list.
                        mICinemaView.dealCinema(null);
                        mICinemaView.showErrorToast("网络出现故障了");
                    }
                });
    }

    /**
     * Same request building and callback handling as initCinema, but sent to the cinema list index
     * endpoint.
     */
    @Override
    public void getCinemaListIndex(CityEntity cityEntity, int page, String movieId, String keyword, String isDK) {
        mICinemaView.showProgressDialog("");
        ReqHotMovie reqHotMovie = new ReqHotMovie();
        reqHotMovie.setPage(page);
        reqHotMovie.setCity(cityEntity.getCityId());
        reqHotMovie.setDistrict(cityEntity.getDistrict());
        reqHotMovie.setType(cityEntity.getTypeId());
        reqHotMovie.setLat(cityEntity.getLat());
        reqHotMovie.setLon(cityEntity.getLon());
        reqHotMovie.setMovie(movieId);
        reqHotMovie.setKeyword(keyword);
        reqHotMovie.setIsDK(isDK);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(reqHotMovie);
        VolleyManager.getInstance().request(Contact.TXPC_GET_CINEMA_LIST_INDEX_URL, jsonObject,
                new CinemaCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonO) {
                        mICinemaView.hideProgressDialog();
                        RepCinemaBean bean = JsonUtil.jsonToBean(jsonO, RepCinemaBean.class);
                        if (bean.getList() == null || bean.getList().size() == 0) {
                            mICinemaView.showErrorToast("没有获取到数据");
                            mICinemaView.dealCinema(bean);
                        } else {
                            mICinemaView.dealCinema(bean);
                        }
                    }

                    @Override
                    public void onFail(int state, String errorMsg) {
                        mICinemaView.hideProgressDialog();
                        mICinemaView.dealCinema(null);
                        mICinemaView.showErrorToast("网络出现故障了");
                    }
                });
    }

    @Override
    public void getCinemaInfo(String cinemaID, String isDK) {
        // Either view, both or neither may be set, depending on the constructor used, so every
        // view call in this method is guarded.
        if (mICinemaView != null) {
            mICinemaView.showProgressDialog("加载中");
        }
        if (view != null) {
            view.showProgressDialog("加载中");
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", cinemaID);
        VolleyManager.getInstance().request(Contact.TXPC_GET_CINEMA_INFO_URL, map,
                new CallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonO) {
                        if (mICinemaView != null) {
                            mICinemaView.hideProgressDialog();
                        }
                        if (view != null) {
                            view.hideProgressDialog();
                        }
                        RepCinemaInfoBean bean = JsonUtil.jsonToBean(jsonO, RepCinemaInfoBean.class);
                        // Only an unparsable response counts as missing here. A parsed bean is
                        // passed on without checking its contents.
                        if (bean == null) {
                            if (mICinemaView != null) {
                                mICinemaView.showErrorToast("没有获取到影院数据");
                            }
                            if (view != null) {
                                // The ICinemaViewNew view gets its errors through onFail instead
                                // of a toast.
                                view.onFail("没有获取到影院数据");
                            }
                        } else {
                            if (mICinemaView != null) {
                                mICinemaView.getCinemaInfo(bean);
                            }
                            if (view != null) {
                                view.getCinemaInfo(bean);
                            }
                        }
                    }

                    @Override
                    public void onFail(int state, String errorMsg) {
                        if (mICinemaView != null) {
                            mICinemaView.hideProgressDialog();
                            mICinemaView.showErrorToast("网络出现故障了");
                        }
                        if (view != null) {
                            view.hideProgressDialog();
                            view.onFail("网络出现故障了");
                        }
                    }
                });
    }

    @Override
    public void getFirstPageCinemaList(CityEntity cityEntity, String movieId, String keyword, String isDK) {
        // Resetting the counter starts a fresh listing, whatever page an earlier sequence had
        // reached.
        mPage = 1;
        getPageCinemaList(cityEntity, mPage, movieId, keyword, isDK);
    }

    @Override
    public void getNextPageCinemaList(CityEntity cityEntity, String movieId, String keyword, String isDK) {
        // Requests whatever page mPage was left at. For example, after page 1 of a total of 3,
        // mPage is 2, so this call asks for page 2. When the last reply had page >= total, mPage
        // was not advanced, and the view was told isMore = false.
        getPageCinemaList(cityEntity, mPage, movieId, keyword, isDK);
    }

    /**
     * page is final because the anonymous callback reads it to choose between the first-page and
     * next-page fail hooks.
     */
    private void getPageCinemaList(CityEntity cityEntity, final int page, String movieId, String keyword, String isDK) {
        ReqHotMovie reqHotMovie = new ReqHotMovie();
        reqHotMovie.setPage(page);
        reqHotMovie.setCity(cityEntity.getCityId());
        reqHotMovie.setDistrict(cityEntity.getDistrict());
        reqHotMovie.setType(cityEntity.getTypeId());
        reqHotMovie.setLat(cityEntity.getLat());
        reqHotMovie.setLon(cityEntity.getLon());
        reqHotMovie.setMovie(movieId);
        reqHotMovie.setKeyword(keyword);
        reqHotMovie.setIsDK(isDK);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(reqHotMovie);
        VolleyManager.getInstance().request(Contact.TXPC_GET_CINEMA_LIST_INDEX_URL, jsonObject,
                new CinemaCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonO) {
                        RepCinemaBean bean = JsonUtil.jsonToBean(jsonO, RepCinemaBean.class);
                        // An error code other than "0" counts as failure even though the transport
                        // call succeeded. The view gets the network message and the fail hook
                        // chosen by the requested page number.
                        if (!TextUtils.equals(bean.getErrorCode(), "0")) {
                            view.onFail("网络出现故障了");
                            if (page == 1) {
                                view.showFirstPageCinemaListFail();
                            } else {
                                view.showNextPageCinemaListFail();
                            }
                        } else {
                            // A successful reply with no cinemas is still reported as a failure,
                            // through the same page-based fail hooks.
                            if (bean.getList() == null || bean.getList().size() == 0) {
                                view.onFail("没有获取到数据");
                                if (page == 1) {
                                    view.showFirstPageCinemaListFail();
                                } else {
                                    view.showNextPageCinemaListFail();
                                }
                            } else {
                                // This branch uses the page number echoed back in the response,
                                // while the fail branches use the page that was requested.
                                if (bean.getPage() == 1) { // 第一页
                                    boolean isMore = false;
                                    // For example, page 1 of a total of 3 sets isMore to true and
                                    // moves mPage to 2. Page 3 of 3 leaves mPage unchanged and
                                    // isMore false.
                                    if (bean.getPage() < bean.getTotal()) {
                                        mPage++;
                                        isMore = true;
                                    }
                                    view.showFirstPageCinemaListView(bean.getList(), isMore);
                                } else {
                                    boolean isMore = false;
                                    if (bean.getPage() < bean.getTotal()) {
                                        mPage++;
                                        isMore = true;
                                    }
                                    view.showNextPageCinemaListView(bean.getList(), isMore);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int state, String errorMsg) {
                        // Transport failures choose the fail hook by the requested page, as the
                        // error-code branch does. mPage is left unchanged, so the same page can be
                        // requested again.
                        if (page == 1) {
                            view.showFirstPageCinemaListFail();
                        } else {
                            view.showNextPageCinemaListFail();
                        }
                        view.onFail("网络出现故障了");
                    }
                });
    }
}
