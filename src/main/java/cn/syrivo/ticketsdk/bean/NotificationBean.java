/*
 * Read-only holder for notice content: a tag, an image URL, usage text, and page URLs for
 * appointment, booking success and payment success. Only getters are declared.
 */
package cn.syrivo.ticketsdk.bean;

/**
 * 党课须知及相关页面地址
 */
public class NotificationBean {

    private String company_tag;
    private String image_url;
    private String use_explain;
    private String appointment_url;
    private String book_success_url;
    private String pay_success_url;

    public String getCompany_tag() {
        return company_tag;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getUse_explain() {
        return use_explain;
    }

    public String getAppointment_url() {
        return appointment_url;
    }

    public String getBook_success_url() {
        return book_success_url;
    }

    public String getPay_success_url() {
        return pay_success_url;
    }
}
