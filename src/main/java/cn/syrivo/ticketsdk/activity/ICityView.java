/*
 * Callbacks that deliver lists of cities, specials and districts, each through its own method, or
 * an error message for a toast.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.City;
import cn.syrivo.ticketsdk.bean.District;
import cn.syrivo.ticketsdk.bean.Special;

import java.util.List;

public interface ICityView extends IBaseView {

    void dealCity(List<City> cityList);
    
    void dealSpecial(List<Special> specialList);
    
    void dealDistrict(List<District> districtList);
    
    void showErrorToast(String msg);
}
