/*
 * Holds one payment option for an exchange order: a pay type code, a display name, an icon URL and
 * a selection flag. Callers can flip the flag with setCheck while the other fields keep their
 * loaded values.
 */
package cn.syrivo.ticketsdk.bean;

/**
 * 兑换订单的支付方式
 */
public class ItemExPayType {

    private String pay_type;
    private String pay_name;
    private String image_url;
    /**
     * Defaults to false, so a new instance starts unselected.
     */
    private boolean check;//是否选中

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPay_name() {
        return pay_name;
    }

    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
