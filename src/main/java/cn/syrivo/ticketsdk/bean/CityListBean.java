/*
 * Wraps a list of City in a field named city_list; there is no setter, and the list is null until
 * filled.
 */
package cn.syrivo.ticketsdk.bean;

import java.util.List;

/**
 * 按首字母分组的城市
 */
public class CityListBean {

    private List<City> city_list;

    public List<City> getCity_list() {
        return city_list;
    }
}
