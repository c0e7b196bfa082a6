/*
 * Names one exchange order by its order_no together with user and token. It is the same string
 * that ItemMyExchange.getOrder_no() returns.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 按订单号操作兑换订单
 */
public class ReqOrderNo extends BaseReq {

    private String user;
    private String token;
    private String order_no;

    public void setUser(String user) {
        this.user = user;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
}
