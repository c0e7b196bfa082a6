/*
 * Result of creating an exchange order: the BaseBean fields plus the new order number as a String.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BaseBean;

/**
 * 创建兑换订单的结果
 */
public class RepCreateExchangeOrder extends BaseBean {

    private String order_no;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
}
