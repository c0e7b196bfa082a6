/*
 * Adds one int isDK field to ReqUserInfo; it stays zero until set.
 */
package cn.syrivo.ticketsdk.bean.request;

public class ReqPayType extends ReqUserInfo {

    private int isDK;

    public int getIsDK() {
        return isDK;
    }

    public void setIsDK(int isDK) {
        this.isDK = isDK;
    }
}
