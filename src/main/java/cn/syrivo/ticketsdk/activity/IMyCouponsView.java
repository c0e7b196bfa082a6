/*
 * Coupon list callbacks: first and next pages with a hasMore flag, add-coupon success or failure
 * text, logout, general failure, and a login redirect.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.ItemCoupon;

import java.util.List;

public interface IMyCouponsView extends IBaseView {
    void getFirstMyCoupons(List<ItemCoupon> data, boolean hasMore);

    void getNextMyCoupons(List<ItemCoupon> data, boolean hasMore);

    void addCouponSuccess();

    void addCouponFail(String failMsg);

    void loginout();

    void onFail(String failMsg);

    void goToLogin();
}
