/*
 * Serializable data holder for an exchange product. It stores identity, name, description, image
 * URL, price, coupon start and end times, minimum purchase count, express fee, a postage-included
 * count, a tax mark and seat plan data. It has only getters and setters with no checks. A field
 * never set reads as 0, 0.0 or null.
 */
package cn.syrivo.ticketsdk.bean;

import java.io.Serializable;

/**
 * 周边商品
 */

public class ItemExchange implements Serializable {

    private int postage_included_num;

    private String planId;//商品座位平面图ID
    /**
     * Kept as an int rather than a boolean, and this class does not restrict which values it may
     * hold.
     */
    private int canAppointment;//商品是否可以预约选座
    private String id;
    private String name;
    private String describe;
    private String image_url;
    /**
     * Stored as a double, so sums of prices can carry binary rounding error; for example, 0.1 +
     * 0.2 gives 0.30000000000000004.
     */
    private double price;
    /**
     * Start and end times are plain strings, so any ordering or range check needs the caller to
     * parse them.
     */
    private String coupons_start_time;
    private String coupons_end_time;
    private int min_buy_count;
    /**
     * The three convenient values are separate ints with no rule linking them in this class.
     */
    private int convenient_first;
    private int convenient_second;
    private int convenient_three;
    /**
     * A double like price, and 0.0 when never set.
     */
    private double express_fee;

    /**
     * Kept as a String rather than a flag type, so its allowed values are not checked here.
     */
    private String tax_default_mark;

    public String getTax_default_mark() {
        return tax_default_mark;
    }

    public void setTax_default_mark(String tax_default_mark) {
        this.tax_default_mark = tax_default_mark;
    }

    public int getPostage_included_num() {
        return postage_included_num;
    }

    public void setPostage_included_num(int postage_included_num) {
        this.postage_included_num = postage_included_num;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCoupons_start_time() {
        return coupons_start_time;
    }

    public void setCoupons_start_time(String coupons_start_time) {
        this.coupons_start_time = coupons_start_time;
    }

    public String getCoupons_end_time() {
        return coupons_end_time;
    }

    public void setCoupons_end_time(String coupons_end_time) {
        this.coupons_end_time = coupons_end_time;
    }

    public int getMin_buy_count() {
        return min_buy_count;
    }

    public void setMin_buy_count(int min_buy_count) {
        this.min_buy_count = min_buy_count;
    }

    public int getConvenient_first() {
        return convenient_first;
    }

    public void setConvenient_first(int convenient_first) {
        this.convenient_first = convenient_first;
    }

    public int getConvenient_second() {
        return convenient_second;
    }

    public void setConvenient_second(int convenient_second) {
        this.convenient_second = convenient_second;
    }

    public int getConvenient_three() {
        return convenient_three;
    }

    public void setConvenient_three(int convenient_three) {
        this.convenient_three = convenient_three;
    }

    public double getExpress_fee() {
        return express_fee;
    }

    public void setExpress_fee(double express_fee) {
        this.express_fee = express_fee;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public int getCanAppointment() {
        return canAppointment;
    }

    public void setCanAppointment(int canAppointment) {
        this.canAppointment = canAppointment;
    }
}
