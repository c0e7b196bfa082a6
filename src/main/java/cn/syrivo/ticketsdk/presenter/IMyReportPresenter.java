/*
 * Declares first and next loading of a user's reports, with a token.
 */
package cn.syrivo.ticketsdk.presenter;

public interface IMyReportPresenter {
    void getFirstMyReport(String userId, String token);

    void getNextMyReport(String userId, String token);
}
