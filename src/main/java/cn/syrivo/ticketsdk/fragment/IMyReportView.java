/*
 * View callbacks for the user's own reports: First/Next lists with an isMore flag, failure and
 * login.
 */
package cn.syrivo.ticketsdk.fragment;

import cn.syrivo.ticketsdk.activity.IBaseView;
import cn.syrivo.ticketsdk.bean.ItemMyReport;

import java.util.List;

public interface IMyReportView extends IBaseView {
    void showFirstMyReport(List<ItemMyReport> resultList, boolean isMore);

    void showNextMyReport(List<ItemMyReport> resultList, boolean isMore);

    void onFail(String message);

    void goToLogin();
}
