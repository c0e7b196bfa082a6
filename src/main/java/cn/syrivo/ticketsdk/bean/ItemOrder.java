/*
 * Describes one cinema ticket order: film, poster, hall, place, show time, tickets, state, pickup
 * code and payment details. It also carries a creation time and a remaining-time text. Most
 * identity fields are read-only, while the display fields and the timeout flag have setters. This
 * lets callers refresh the countdown text and mark the order expired without replacing the object.
 */
package cn.syrivo.ticketsdk.bean;

/**
 * 电影票订单
 */
public class ItemOrder {

    private String id;
    private String movieName;
    private String moviePoster;
    private String hallName;
    private String place;
    private String planStartTime;
    /**
     * The seat or ticket details are one String; this class does no splitting.
     */
    private String tickets;
    private String state;
    private String pwd;//取票码
    private String validInfoBak;
    private String bankType;
    private String isDK;
    /**
     * The unit is milliseconds, so 1000 is one second. Compare it only against values in the same
     * unit, such as System.currentTimeMillis(). It has no setter, so callers cannot move it.
     */
    private long startTime;//下单时间（毫秒）
    /**
     * A String that callers overwrite through setSurplusTime, unlike startTime, which stays fixed.
     */
    private String surplusTime;
    /**
     * This is the only field with an initialiser. A new instance counts as still valid until
     * setUserfulOrder(false) is called.
     */
    private boolean userfulOrder = true;//未超时（倒计时结束后置为false）

    public String getId() {
        return id;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public String getMoviePoster() {
        return moviePoster;
    }

    public void setMoviePoster(String moviePoster) {
        this.moviePoster = moviePoster;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getPlace() {
        return place;
    }

    public String getPlanStartTime() {
        return planStartTime;
    }

    public void setPlanStartTime(String planStartTime) {
        this.planStartTime = planStartTime;
    }

    public String getTickets() {
        return tickets;
    }

    public void setTickets(String tickets) {
        this.tickets = tickets;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPwd() {
        return pwd;
    }

    public String getValidInfoBak() {
        return validInfoBak;
    }

    public String getBankType() {
        return bankType;
    }

    public String getIsDK() {
        return isDK;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSurplusTime() {
        return surplusTime;
    }

    public void setSurplusTime(String surplusTime) {
        this.surplusTime = surplusTime;
    }

    public boolean isUserfulOrder() {
        return userfulOrder;
    }

    public void setUserfulOrder(boolean userfulOrder) {
        this.userfulOrder = userfulOrder;
    }
}
