/*
 * Pays one exchange order, naming it by order_no and choosing a pay_type and a bank_name; user and
 * token sit alongside.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 兑换订单支付
 */
public class ReqPayInfo extends BaseReq {

    private String user;
    private String token;
    private String order_no;
    /**
     * Shares its name with the ItemExPayType field, so the chosen option's getPay_type() value
     * fits here directly.
     */
    private String pay_type;
    private String bank_name;

    public void setUser(String user) {
        this.user = user;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }
}
