/*
 * Delivers the list of DkJoinCity entries, or a failure message.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.DkJoinCity;

import java.util.List;

public interface IDkJoinCinemaView extends IBaseView {

    void getDkJoinCinemas(List<DkJoinCity> cities);

    void onFail(String failMsg);
}
