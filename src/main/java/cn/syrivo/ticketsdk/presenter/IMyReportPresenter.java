package cn.syrivo.ticketsdk.presenter;

public interface IMyReportPresenter {
    void getFirstMyReport(String user, String dkmemberid);

    void getNextMyReport(String user, String dkmemberid);
}
