/*
 * Declares first and next loading of unpaid and finished orders, cancelling and paying, the same
 * as IAllOrderPresenter minus the exchange calls. cancelOrder and topay take the order id first.
 */
package cn.syrivo.ticketsdk.presenter;

public interface IMyOrdersPresenter {
    void getFirstUnpaidOrders(String userId, String token);

    void getNextUnpaidOrders(String userId, String token);

    void getFirstFinishOrders(String userId, String token);

    void getNextFinishOrders(String userId, String token);

    void cancelOrder(String orderId, String userId, String token);

    void topay(String orderId, String userId, String token,String bankType);
}
