/*
 * Coupon-list request that adds a page, an order id and a plan id to the ReqUserInfo fields; page
 * defaults to 0.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 兑换券列表
 */
public class ReqMyCoupons extends ReqUserInfo {

    private int page;
    private String orderId;
    private String planId;

    public void setPage(int page) {
        this.page = page;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
