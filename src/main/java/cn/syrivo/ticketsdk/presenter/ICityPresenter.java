/*
 * Declares loading the city list, plus special and district data for a given CityEntity.
 */
package cn.syrivo.ticketsdk.presenter;

import cn.syrivo.ticketsdk.bean.CityEntity;

/**
 * 获取城市列表
 */

public interface ICityPresenter {
    void initCity();

    void initSpecial(CityEntity cityEntity);

    void initDistrict(CityEntity cityEntity);
}
