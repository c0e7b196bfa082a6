/*
 * Carries the user and token pair. ReqPerInfo extends it unchanged, and ReqPersonInfo adds fields
 * on top.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 检查登录状态
 */
public class ReqCheckUserIsLogined extends BaseReq {

    private String user;
    private String token;

    public void setUser(String user) {
        this.user = user;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
