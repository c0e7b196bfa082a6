/*
 * Declares first and next coupon listing for a user, and adding a coupon, where addMyCoupon takes
 * pwd before token.
 */
package cn.syrivo.ticketsdk.presenter;

public interface IMyCouponsPresenter {

    void getFirstMyCoupons(String userId, String token);

    void getNextMyCoupons(String userId,String token);

    void addMyCoupon(String userId, String pwd,String token);
}
