/*
 * Callbacks for a payment screen: pay info with the raw errCode and msg, paged coupons with a
 * hasMore flag, and pay types. It also receives coupon-add and card-number check results, the
 * visitor ID records to show, the order cancel result, logout and failure text. Errors come
 * through two separate paths, onFail and showErrorToast. showLoading and hideLoading sit beside
 * the base progress dialog methods.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.ItemCoupon;
import cn.syrivo.ticketsdk.bean.ItemPayType;
import cn.syrivo.ticketsdk.bean.PayBean;
import cn.syrivo.ticketsdk.bean.response.RepOrderCancelBean;
import cn.syrivo.ticketsdk.bean.response.ShowPaperWorkSubInfo;

import java.util.List;

public interface IPayView extends IBaseView {

    void dealPayInfo(String errCode, String msg, PayBean response);

    void getFirstMyCoupons(List<ItemCoupon> data, boolean hasMore);

    void getNextMyCoupons(List<ItemCoupon> data, boolean hasMore);

    void getPayType(List<ItemPayType> data);

    void addCouponSuccess();

    void payVerifyCardNoSuccess();

    void payVerifyCardNoFail(String failMsg);

    void loginout();

    void onFail(String failMsg);

    void showPaperWorkInfoView(List<ShowPaperWorkSubInfo> infoList);

    void showErrorToast(String msg);

    void afterOrderCancel(String errcode, String msg, RepOrderCancelBean bean);

    void showLoading(String msg);

    void hideLoading();
}
