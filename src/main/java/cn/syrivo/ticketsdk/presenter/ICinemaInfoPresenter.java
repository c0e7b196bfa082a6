/*
 * Declares one call that loads details for a cinema id, with isDK passed as a string.
 */
package cn.syrivo.ticketsdk.presenter;

/**
 * 影院详情
 */

public interface ICinemaInfoPresenter {

    void initCinemaInfo(String cinemaId, String isDK);
}
