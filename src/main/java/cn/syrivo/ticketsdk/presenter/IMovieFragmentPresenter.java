/*
 * Declares one call that loads banners for a given CityEntity.
 */
package cn.syrivo.ticketsdk.presenter;

import cn.syrivo.ticketsdk.bean.CityEntity;

/**
 * 电影Banners
 */

public interface IMovieFragmentPresenter {
    void initBanners(CityEntity cityEntity);
}
