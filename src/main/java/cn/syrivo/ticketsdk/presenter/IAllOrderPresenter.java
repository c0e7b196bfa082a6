/*
 * Declares the order screen calls: unpaid orders, finished orders and exchanges, plus cancelling,
 * paying and cancelling an exchange-side order. Each list has a first and a next call with
 * identical arguments and no page number, so any paging position has to be kept by the
 * implementation.
 */
package cn.syrivo.ticketsdk.presenter;

/**
 * 所有订单页面
 */

public interface IAllOrderPresenter {

    void getFirstUnpaidOrders(String user, String token);

    void getNextUnpaidOrders(String user, String token);

    void getFirstFinishOrders(String user, String token);

    void getNextFinishOrders(String user, String token);

    void getFirstMyExchanges(String user, String token);

    void getNextMyExchanges(String user, String token);

    void cancelOrder(String orderId, String user, String token);

    /**
     * Takes a bank type in addition to the order id and credentials.
     */
    void topay(String orderId, String user, String token,String bankType);

    /**
     * Argument order here is user, token, order_no, unlike cancelOrder, which puts the order id
     * first.
     */
    void cancelExOrder(String user, String token, String order_no);
}
