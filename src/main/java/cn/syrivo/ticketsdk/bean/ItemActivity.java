/*
 * List entry with a title, an image address and a content string; title and img can be set, while
 * content has only a getter.
 */
package cn.syrivo.ticketsdk.bean;

/**
 * 活动列表项
 */
public class ItemActivity {

    private String title;
    private String img;
    private String content;//活动详情页地址

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContent() {
        return content;
    }
}
