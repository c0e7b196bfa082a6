/*
 * Paged callbacks for ItemModelClass plans. The first and next pages carry a hasMore flag, each
 * page has its own failure callback, and onFail takes a message.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.ItemModelClass;

import java.util.List;

public interface IModelClassView extends IBaseView {

    void showFirstModelClassPlansSuccess(List<ItemModelClass> data, boolean hasMore);

    void showNextModelClassPlansSuccess(List<ItemModelClass> data, boolean hasMore);

    void showFirstModelClassPlansFail();

    void showNextModelClassPlansFail();

    void onFail(String failMsg);
}
