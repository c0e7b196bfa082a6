/*
 * Request asking for a password-reset code for the given userId.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 找回密码验证码
 */
public class ReqSmsCode extends BaseReq {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
