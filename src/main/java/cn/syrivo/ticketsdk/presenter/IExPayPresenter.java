package cn.syrivo.ticketsdk.presenter;

public interface IExPayPresenter {

    void getPayInfo(String userId, String memberId, String tid, String payOrder, String thirdOrderNo);

    void getExPayType();

    void getOrderDetail(String userId, String memberId, String tid);

    void cancelOrder(String userId, String memberId, String tid);

}
