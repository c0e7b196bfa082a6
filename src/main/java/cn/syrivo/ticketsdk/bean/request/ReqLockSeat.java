/*
 * Mutable request bean that carries seat-locking parameters: a plan and a token, an array of seat
 * ids, two int flags, and price and fee strings. Each field is read and written through its own
 * getter and setter, with no checks or conversion. Fields that are never set keep Java defaults:
 * null for the strings and the array, and zero for the ints.
 */
package cn.syrivo.ticketsdk.bean.request;

public class ReqLockSeat extends BaseReq {

    /**
     * Held as an int here, while ReqAd keeps its isDK as a String.
     */
    private int isDK;
    private String serviceFee;
    private String chPrice;
    private int isCheap;
    private String user;
    private String plan;//排期

    private String token;//token值

    /**
     * The setter stores the caller's array reference as is, so later changes to that array show up
     * in this bean.
     */
    private String[] seatIdList;

    public int getIsDK() {
        return isDK;
    }

    public void setIsDK(int isDK) {
        this.isDK = isDK;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getChPrice() {
        return chPrice;
    }

    public void setChPrice(String chPrice) {
        this.chPrice = chPrice;
    }

    public int getIsCheap() {
        return isCheap;
    }

    public void setIsCheap(int isCheap) {
        this.isCheap = isCheap;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String[] getSeatIdList() {
        return seatIdList;
    }

    public void setSeatIdList(String[] seatIdList) {
        this.seatIdList = seatIdList;
    }
}
