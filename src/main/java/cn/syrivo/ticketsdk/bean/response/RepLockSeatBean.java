/*
 * Order produced by locking seats: film, cinema, hall, showing time and seats, the ticket counts,
 * the price, service fee and amount due, the time left to pay and whether named viewers are
 * needed. Most fields have a getter and a setter; plan, ticketCount and detail have only setters,
 * and needRealName has only a getter. It implements Serializable, and its fields are Strings,
 * ints, doubles, a long and a boolean, so the whole order can be passed on in serialized form.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BaseBean;

import java.io.Serializable;

/**
 * 锁座生成的订单
 */
public class RepLockSeatBean extends BaseBean implements Serializable {

    private String id;//订单ID
    private String plan;
    private String planId;
    private String movieName;
    private String cinemaName;
    private String hallName;
    private String planStartTime;
    /**
     * ticket holds the seats as one String; ticketCount and normalCount are separate ints, and
     * nothing here checks them against it.
     */
    private String ticket;//座位
    private int ticketCount;
    private int normalCount;
    /**
     * price, serviceFee and needToPay are independent doubles; nothing in this class derives one
     * from the others.
     */
    private double price;
    private double serviceFee;
    private double needToPay;
    private String phone;
    private String detail;
    /**
     * Seconds, while CountdownView.start takes milliseconds: 900 left must become 900000 ms, which
     * that view shows as 15:00.
     */
    private long surplusTime;//剩余支付时间（秒）
    private boolean needRealName;//是否需要实名观影人

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getPlanStartTime() {
        return planStartTime;
    }

    public void setPlanStartTime(String planStartTime) {
        this.planStartTime = planStartTime;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    public int getNormalCount() {
        return normalCount;
    }

    public void setNormalCount(int normalCount) {
        this.normalCount = normalCount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public double getNeedToPay() {
        return needToPay;
    }

    public void setNeedToPay(double needToPay) {
        this.needToPay = needToPay;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public long getSurplusTime() {
        return surplusTime;
    }

    public void setSurplusTime(long surplusTime) {
        this.surplusTime = surplusTime;
    }

    /**
     * needRealName has no setter here, so it reads false unless it was filled some other way.
     */
    public boolean isNeedRealName() {
        return needRealName;
    }
}
