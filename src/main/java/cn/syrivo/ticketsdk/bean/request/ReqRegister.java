/*
 * Extends password login with the SMS code sent at registration.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 注册
 */
public class ReqRegister extends ReqLogin {

    private String smsCode;

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
