package cn.syrivo.ticketsdk.presenter;

public interface IMyCouponsPresenter {

    void getFirstMyCoupons(String user, String dkmemberid);

    void getNextMyCoupons(String user,String dkmemberid);

    void addMyCoupon(String user, String dkmemberid,String code);
}
