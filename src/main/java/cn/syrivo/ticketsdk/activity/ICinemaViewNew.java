/*
 * Paged cinema list callbacks. The first and next pages each carry a hasMore flag and have their
 * own failure callback, separate from the general onFail message and the cinema info result.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.ItemCinema;
import cn.syrivo.ticketsdk.bean.response.RepCinemaInfoBean;

import java.util.List;

public interface ICinemaViewNew extends IBaseView {

    void showFirstPageCinemaListView(List<ItemCinema> data, boolean hasMore);

    void showNextPageCinemaListView(List<ItemCinema> data, boolean hasMore);

    void getCinemaInfo(RepCinemaInfoBean item);

    void onFail(String msg);

    void showFirstPageCinemaListFail();

    void showNextPageCinemaListFail();
}
