/*
 * Request holding a userId and a token, each written through a setter; neither has a getter.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 带用户ID和 token 的请求
 */
public class ReqUserInfo extends BaseReq {

    private String userId;
    private String token;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
