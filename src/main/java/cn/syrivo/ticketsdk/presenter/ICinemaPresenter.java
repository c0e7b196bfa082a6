package cn.syrivo.ticketsdk.presenter;

import cn.syrivo.ticketsdk.bean.CityEntity;

/**
 * 影院列表
 */

public interface ICinemaPresenter {

    void initCinema(CityEntity cityEntity, int num, String dkmemberid, String longitude, String latitude);

    void getFirstPageCinemaList(CityEntity cityEntity, String dkmemberid, String longitude, String latitude);

    void getNextPageCinemaList(CityEntity cityEntity, String dkmemberid, String longitude, String latitude);

    void getCinemaListIndex (CityEntity cityEntity, int num, String tab, String longitude, String latitude);

    void getCinemaInfo(String user, String dkmemberid);
}
