/*
 * Declares the payment screen calls: payment info, coupon listing and adding, pay types,
 * cancelling, paperwork info and verifying a card number.
 */
package cn.syrivo.ticketsdk.presenter;

public interface IPayPresenter {

    /**
     * couponList is passed as a single string, and isDK is a string here but an int in getPayType.
     */
    void getPayInfo(String orderId, String mobile, String couponList, String payType, String bankType, String isDK, String ids);

    void getCoupons(String orderId, String user, String token, String planId);

    void getPayType(String user, String token, int isDK);

    //获取当前可显示的优惠券列表
    void getFirstMyCoupons(String orderId, String userId, String token, String planId);

    void getNextMyCoupons(String orderId,String userId, String token, String planId);

    //添加优惠券code
    void addMyCoupon(String user, String coupon,String token);

    void cancelOrder(String orderId, String user, String token);

    void getPaperWorkInfo(String parentid, String paperworkType);

    void payVerifyCardNo(String order, String payType, String accNo);
}
