/*
 * Request bean holding a single string isDK value behind a getter and setter.
 */
package cn.syrivo.ticketsdk.bean.request;

public class ReqAd extends BaseReq {

    private String isDK;

    public String getIsDK() {
        return isDK;
    }

    public void setIsDK(String isDK) {
        this.isDK = isDK;
    }
}
