/*
 * Request holding the phone number that a registration code is sent to.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 注册验证码
 */
public class ReqRegisterSmsCode extends BaseReq {

    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
