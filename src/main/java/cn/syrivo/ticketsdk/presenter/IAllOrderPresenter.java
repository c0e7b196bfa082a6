package cn.syrivo.ticketsdk.presenter;

/**
 * 所有订单页面
 */

public interface IAllOrderPresenter {

    void getFirstUnpaidOrders(String user, String dkmemberid);

    void getNextUnpaidOrders(String user, String dkmemberid);

    void getFirstFinishOrders(String user, String dkmemberid);

    void getNextFinishOrders(String user, String dkmemberid);

    void getFirstMyExchanges(String user, String dkmemberid);

    void getNextMyExchanges(String user, String dkmemberid);

    void cancelOrder(String user, String dkmemberid, String tid);

    void topay(String user, String dkmemberid, String tid,String type);

    void cancelExOrder(String user, String dkmemberid, String tid);
}
