/*
 * Password login request. ReqRegister, and through it ReqDKRegister, extend it, so these two
 * fields travel with every registration too.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 密码登录
 */
public class ReqLogin extends BaseReq {

    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
