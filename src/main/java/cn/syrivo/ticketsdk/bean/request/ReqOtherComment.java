/*
 * Lists the replies under one comment, chosen by father_id, along with user, token and page.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 某条留言的回复
 */
public class ReqOtherComment extends BaseReq {

    private String user;
    private String token;
    /**
     * Both int fields default to 0 when unset.
     */
    private int father_id;
    private int page;

    public void setUser(String user) {
        this.user = user;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFather_id(int father_id) {
        this.father_id = father_id;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
