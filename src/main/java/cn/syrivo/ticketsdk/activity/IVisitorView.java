/*
 * Visitor ID record callbacks: the record list or a list failure, delete success, and a general
 * failure message.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.response.ShowPaperWorkSubInfo;

import java.util.List;

public interface IVisitorView extends IBaseView {
    void showRealVisitorListView(List<ShowPaperWorkSubInfo> data);

    void showRealVisitorListFail();

    void deleteRealVisitorSuccess();

    void onFail(String failMsg);
}
