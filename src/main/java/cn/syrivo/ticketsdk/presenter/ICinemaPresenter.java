/*
 * Declares cinema list loading by city, movie id, keyword and an isDK string, plus one call that
 * fetches a single cinema.
 */
package cn.syrivo.ticketsdk.presenter;

import cn.syrivo.ticketsdk.bean.CityEntity;

/**
 * 影院列表
 */

public interface ICinemaPresenter {

    void initCinema(CityEntity cityEntity, int page, String movieId, String keyword, String isDK);

    /**
     * Unlike initCinema and getCinemaListIndex, the first and next variants take no page number,
     * so the implementation must hold the current page.
     */
    void getFirstPageCinemaList(CityEntity cityEntity, String movieId, String keyword, String isDK);

    void getNextPageCinemaList(CityEntity cityEntity, String movieId, String keyword, String isDK);

    void getCinemaListIndex (CityEntity cityEntity, int page, String movieId, String keyword, String isDK);

    void getCinemaInfo(String cinemaID, String isDK);
}
