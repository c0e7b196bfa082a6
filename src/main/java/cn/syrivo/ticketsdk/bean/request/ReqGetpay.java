/*
 * Requests payment parameters for one order, adding the order id and bank type to the user fields
 * inherited from ReqUserInfo.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 获取订单支付参数
 */
public class ReqGetpay extends ReqUserInfo {

    private String orderId;
    private String bankType;//支付方式

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }
}
