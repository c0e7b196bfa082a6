/*
 * Holds one carousel entry: an int type code, a title, an image address in poster, a link, a
 * parameter and a schedule id.
 */
package cn.syrivo.ticketsdk.bean;

/**
 * 轮播图
 */
public class Banner {

    private int id;
    /**
     * An int, so an entry with no type set reads 0.
     */
    private int type;//点击后的去向
    /**
     * title, parameter and plan_id have getters but no setters here, so code outside the class can
     * only read them.
     */
    private String title;
    private String poster;
    private String url;
    private String parameter;//电影ID
    private String plan_id;//排期ID

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParameter() {
        return parameter;
    }

    public String getPlan_id() {
        return plan_id;
    }
}
