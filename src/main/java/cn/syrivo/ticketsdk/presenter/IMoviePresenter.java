/*
 * Declares paged loading of two movie lists for a city; only initHotMovie takes an isDk flag.
 */
package cn.syrivo.ticketsdk.presenter;

import cn.syrivo.ticketsdk.bean.CityEntity;

/**
 * 电影列表
 */

public interface IMoviePresenter {
    void initHotMovie(CityEntity cityEntity, int page, String isDk);

    void initUnComingMovie(CityEntity cityEntity, int page);
}
