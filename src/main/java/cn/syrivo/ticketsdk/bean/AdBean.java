/*
 * Plain holder of three strings: id, img and type; type can be set but this class gives no getter
 * for it.
 */
package cn.syrivo.ticketsdk.bean;

/**
 * 启动页广告
 */
public class AdBean {

    private String id;
    private String img;//广告图片地址
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setType(String type) {
        this.type = type;
    }
}
