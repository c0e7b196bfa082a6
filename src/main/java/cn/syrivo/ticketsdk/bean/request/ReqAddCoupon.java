/*
 * Adds the code to bind to the fields inherited from ReqUserInfo.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 绑定兑换券
 */
public class ReqAddCoupon extends ReqUserInfo {

    private String pwd;//券码

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
