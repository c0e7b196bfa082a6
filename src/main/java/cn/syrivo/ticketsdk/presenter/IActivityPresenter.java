/*
 * Declares one call taking a city id and a page number; ActivityPresenterImpl sends both as
 * request parameters.
 */
package cn.syrivo.ticketsdk.presenter;

/**
 * 活动
 */

public interface IActivityPresenter {
    void getActivity(String cityId,int page);
}
