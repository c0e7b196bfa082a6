/*
 * Logs in with a username and an SMS code in place of a password. It has the same shape as
 * ReqLogin but is not a subclass of it.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 验证码登录
 */
public class ReqLoginSmsCode extends BaseReq {

    private String username;
    private String code;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
