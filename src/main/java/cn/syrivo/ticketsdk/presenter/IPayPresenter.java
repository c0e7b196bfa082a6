package cn.syrivo.ticketsdk.presenter;

public interface IPayPresenter {

    void getPayInfo(String memberId, String userId, String tid, String phone, String payment_method, String payCost, String code_id);

    void getCoupons(String memberId, String userId, String pro_modal_id, String price);

    void getPayType(String memberId, String userId, int payCost);

    //获取当前可显示的优惠券列表
    void getFirstMyCoupons(String user, String dkmemberid, String cinemaid, String pro_modal_id);

    void getNextMyCoupons(String user,String dkmemberid, String cinemaid, String pro_modal_id);

    //添加优惠券code
    void addMyCoupon(String user, String dkmemberid,String code);

    void cancelOrder(String user, String dkmemberid, String tid);

    void getPaperWorkInfo(String user, String dkmemberid);

    void payVerifyCardNo(String user, String dkmemberid, String upOrderId);
}
