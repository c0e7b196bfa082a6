/*
 * Unpaid-order lookup result holding a single id String.
 */
package cn.syrivo.ticketsdk.bean.response;

/**
 * 某排期下未支付的订单，id 为空表示没有
 */
public class RepUnpayOrderBean {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
