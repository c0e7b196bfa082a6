/*
 * Password change request carrying userId with the old and new passwords; unlike ReqRetrievePWD it
 * takes the old password rather than a code.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 修改密码
 */
public class ReqUpdatePWD extends BaseReq {

    private String userId;
    private String oldPassword;
    private String newPassword;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
