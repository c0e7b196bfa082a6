/*
 * Paging request that also carries a user and a token. page defaults to 0, and the Strings stay
 * null until set.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 需登录的分页请求
 */
public class PageReq2 extends BaseReq {

    private String user;
    private String token;
    private int page;

    public void setUser(String user) {
        this.user = user;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
