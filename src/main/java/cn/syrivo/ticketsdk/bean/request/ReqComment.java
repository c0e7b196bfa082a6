/*
 * Comment-list request with user and token, a target user id, a movie id, a type and a page.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 留言列表
 */
public class ReqComment extends BaseReq {

    private String user;
    private String token;
    private String user_id;
    /**
     * movie_id and page are int and default to 0; the String fields stay null when their setters
     * are skipped.
     */
    private int movie_id;
    private String type;
    private int page;

    public void setUser(String user) {
        this.user = user;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setMovie_id(int movie_id) {
        this.movie_id = movie_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
