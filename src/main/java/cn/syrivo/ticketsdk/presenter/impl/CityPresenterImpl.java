/*
 * Loads city-selection data for an ICityView: the full city list, the districts of one city, and
 * the special entries for a city. Each method shows a progress dialog, posts an empty BaseReq as
 * JSON through the VolleyManager singleton, and hides the dialog in the callback. It then either
 * hands a non-empty list to the view or shows an error toast. The district and special requests
 * append the city id to the endpoint URL. Only initCity keeps state between calls, by flattening
 * the grouped city lists into cityList.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.ICityView;
import cn.syrivo.ticketsdk.bean.City;
import cn.syrivo.ticketsdk.bean.CityEntity;
import cn.syrivo.ticketsdk.bean.CityListBean;
import cn.syrivo.ticketsdk.bean.District;
import cn.syrivo.ticketsdk.bean.request.BaseReq;
import cn.syrivo.ticketsdk.bean.response.RepCityBean;
import cn.syrivo.ticketsdk.bean.response.RepDistrictBean;
import cn.syrivo.ticketsdk.bean.response.RepSpecialBean;
import cn.syrivo.ticketsdk.callback.CityCallback;
import cn.syrivo.ticketsdk.presenter.ICityPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 城市切换模块p层
 */
public class CityPresenterImpl implements ICityPresenter {
    private ICityView mICityView;
    /**
     * The last group list received by initCity. It is read only inside that callback.
     */
    private List<CityListBean> list;
    /**
     * Created once in the constructor and never cleared. A second successful initCity call
     * therefore appends the same cities again before calling dealCity.
     */
    private List<City> cityList;

    public CityPresenterImpl(ICityView iCityView) {
        cityList = new ArrayList<City>();
        mICityView = iCityView;
    }

    @Override
    public void initCity() {
        mICityView.showProgressDialog("正在获取...");
        BaseReq req = new BaseReq();
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_CITY_URL, jsonObject,
                new CityCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonO) {
                        mICityView.hideProgressDialog();
                        RepCityBean bean = JsonUtil.jsonToBean(jsonO, RepCityBean.class);
                        // The view gets dealCity only when at least one group came back. A group
                        // with an empty city list still counts.
                        if (bean.getList() == null || bean.getList().size() == 0) {
                            mICityView.showErrorToast("没有获取到数据");
                        } else {
                            list = bean.getList();
                            // Each group carries its own city list. Concatenating the groups in
                            // response order gives the view one flat list. The loop variable
                            // shadows the field list.
                            for (CityListBean list:list) {
                                cityList.addAll(list.getCity_list());
                            }
                            mICityView.dealCity(cityList);
                        }
                    }

                    @Override
                    public void onFail(int state, String errorMsg) {
                        // On failure, cityList keeps whatever it held and dealCity is not called.
                        mICityView.showErrorToast("网络出现故障了");
                        mICityView.hideProgressDialog();
                    }
                });
    }

    @Override
    public void initDistrict(CityEntity city) {
        mICityView.showProgressDialog("正在获取...");
        BaseReq req = new BaseReq();
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        // The city id is joined directly onto the endpoint, so the request body carries only the
        // empty BaseReq.
        VolleyManager.getInstance().request(Contact.TXPC_DISTRICT_URL + city.getCityId(), jsonObject,
                new CityCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonO) {
                        mICityView.hideProgressDialog();
                        RepDistrictBean bean = JsonUtil.jsonToBean(jsonO, RepDistrictBean.class);
                        if (bean.getList() == null || bean.getList().size() == 0) {
                            mICityView.showErrorToast("没有获取到数据");
                        } else {
                            // A client-side "全部" district is inserted at index 0 and marked
                            // selected. Because of this, the list the view receives always begins
                            // with that preselected entry, followed by the districts from the
                            // server.
                            District district = new District();
                            district.setName("全部");    // TODO : 是否默认就是“全部"
                            district.setSelected(true); // TODO : 是否默认为true
                            bean.getList().add(0, district);
                            mICityView.dealDistrict(bean.getList());
                        }
                    }

                    @Override
                    public void onFail(int state, String errorMsg) {
                        mICityView.hideProgressDialog();
                        mICityView.showErrorToast("网络出现故障了");
                    }
                });
    }

    @Override
    public void initSpecial(CityEntity city) {
        mICityView.showProgressDialog("正在获取...");
        BaseReq req = new BaseReq();
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_SPECIAL_URL + city.getCityId(), jsonObject,
                new CityCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonO) {
                        mICityView.hideProgressDialog();
                        RepSpecialBean bean = JsonUtil.jsonToBean(jsonO, RepSpecialBean.class);
                        // As with cities and districts, dealSpecial is called only with a
                        // non-empty list. An empty reply gives a toast instead.
                        if (bean.getList() == null || bean.getList().size() == 0) {
                            mICityView.showErrorToast("没有获取到数据");
                        } else {
                            mICityView.dealSpecial(bean.getList());
                        }
                    }

                    @Override
                    public void onFail(int state, String errorMsg) {
                        mICityView.hideProgressDialog();
                        mICityView.showErrorToast("网络出现故障了");
                    }
                });
    }
}
