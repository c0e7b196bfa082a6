/*
 * Request for reporting one message: user and token identify the sender, the int id picks the
 * message, and report_content carries the text.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 举报留言
 */
public class ReqReportMessage extends BaseReq {

    private String user;
    private String token;
    private int id;
    private String report_content;

    public void setUser(String user) {
        this.user = user;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReport_content(String report_content) {
        this.report_content = report_content;
    }
}
