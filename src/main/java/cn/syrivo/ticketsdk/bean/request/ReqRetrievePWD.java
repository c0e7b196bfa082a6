/*
 * Request to reset a password from userId, the code sent for it and the new password, each written
 * through a setter only.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 找回密码
 */
public class ReqRetrievePWD extends BaseReq {

    private String userId;
    private String code;
    private String newPassword;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
