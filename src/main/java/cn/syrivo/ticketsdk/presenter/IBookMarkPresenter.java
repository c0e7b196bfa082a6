/*
 * Declares a login check, order cancelling and two listings: one keyed by plan id and one by user
 * credentials, each split into first and next calls.
 */
package cn.syrivo.ticketsdk.presenter;

public interface IBookMarkPresenter {
    void checkUserIsLogin(String user,String token);

    void cancelOrder(String user,String token,String order_no);

    void getFirstExchanges(String planId);

    void getNextExchanges(String planId);

    void getFirstMyExchanges(String user,String token);

    void getNextMyExchanges(String user,String token);
}
