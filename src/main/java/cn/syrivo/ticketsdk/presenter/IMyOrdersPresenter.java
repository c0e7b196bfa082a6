package cn.syrivo.ticketsdk.presenter;

public interface IMyOrdersPresenter {
    void getFirstUnpaidOrders(String user, String dkmemberid);

    void getNextUnpaidOrders(String user, String dkmemberid);

    void getFirstFinishOrders(String user, String dkmemberid);

    void getNextFinishOrders(String user, String dkmemberid);

    void cancelOrder(String user, String dkmemberid, String tid);

    void topay(String user, String dkmemberid, String tid,String type);
}
