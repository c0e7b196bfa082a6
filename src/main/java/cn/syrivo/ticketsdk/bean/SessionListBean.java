/*
 * One screening slot: id, start and end times, hall, type, prices, service fee, remaining time and
 * a carousel flag. It is Serializable so it can be serialized inside a PlanListBean. serviceFee
 * and surplusTime have setters but no getters here.
 */
package cn.syrivo.ticketsdk.bean;

import java.io.Serializable;

/**
 * 场次
 */
public class SessionListBean implements Serializable {

    private String id;
    /**
     * Start and end times are raw Strings; nothing here parses or orders them.
     */
    private String startTime;
    private String endTime;
    private String hallName;
    private String type;
    /**
     * Prices are Strings, so any arithmetic needs parsing first. new BigDecimal("0.1") keeps the
     * exact amount, while Double.parseDouble would not.
     */
    private String price;
    private String orgPrice;
    private String serviceFee;
    private String surplusTime;
    /**
     * An int flag with a getter only; it defaults to 0.
     */
    private int isCarousePlan;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrgPrice() {
        return orgPrice;
    }

    public void setOrgPrice(String orgPrice) {
        this.orgPrice = orgPrice;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setSurplusTime(String surplusTime) {
        this.surplusTime = surplusTime;
    }

    public int getIsCarousePlan() {
        return isCarousePlan;
    }
}
