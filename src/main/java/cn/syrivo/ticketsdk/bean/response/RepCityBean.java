/*
 * City list response with a getter only for the CityListBean list; null when unset.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.CityListBean;

import java.util.List;

/**
 * 城市列表
 */
public class RepCityBean {

    private List<CityListBean> list;

    public List<CityListBean> getList() {
        return list;
    }
}
