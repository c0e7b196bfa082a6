/*
 * Identifies the message to delete by an int id alongside user and token. id is 0 if setId is
 * skipped.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 删除我的留言
 */
public class ReqDelMyMessage extends BaseReq {

    private String user;
    private String token;
    private int id;

    public void setUser(String user) {
        this.user = user;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setId(int id) {
        this.id = id;
    }
}
