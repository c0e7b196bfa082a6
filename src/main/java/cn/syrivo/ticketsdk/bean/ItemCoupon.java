/*
 * Holds one coupon's code, batch name, price, validity text and scope (city, cinema, hall, movie),
 * plus two boolean flags. It is Serializable, so the whole coupon can be serialized.
 */
package cn.syrivo.ticketsdk.bean;

import java.io.Serializable;

/**
 * 兑换券
 */
public class ItemCoupon implements Serializable {

    private String pwd;//券码
    private String batchName;
    /**
     * Price is kept as a string, not a number.
     */
    private String price;
    private String time;//有效期
    /**
     * city, cinema, hall and movie have getters only.
     */
    private String city;
    private String cinema;
    private String hall;
    private String movie;
    /**
     * couponsFlag and checked are separate: setChecked never changes couponsFlag, and both are
     * false until set.
     */
    private boolean couponsFlag;//是否可用
    private boolean checked;//支付时是否选中

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getBatchName() {
        return batchName;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCity() {
        return city;
    }

    public String getCinema() {
        return cinema;
    }

    public String getHall() {
        return hall;
    }

    public String getMovie() {
        return movie;
    }

    public boolean isCouponsFlag() {
        return couponsFlag;
    }

    public void setCouponsFlag(boolean couponsFlag) {
        this.couponsFlag = couponsFlag;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
