/*
 * Like or unlike request for the comment with the given id, sent with user and token.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 点赞/取消点赞
 */
public class ReqParise extends BaseReq {

    private String user;
    private String token;
    /**
     * An int that is 0 when setId is skipped.
     */
    private int id;
    private String type;//"1" 点赞，"0" 取消

    public void setUser(String user) {
        this.user = user;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
