/*
 * Read-only view of one report the user filed. It holds the reporter's name and organisation, the
 * floor number and text of the reported comment, up to three picture URLs, and the report's time
 * and status. Only getters are declared.
 */
package cn.syrivo.ticketsdk.bean;

/**
 * 我的举报
 */
public class ItemMyReport {

    private String real_name;
    private String orgniz;
    /**
     * An int, so it is 0 when absent.
     */
    private int floor_num;
    private String comment;
    /**
     * Pictures use three fixed slots rather than a list; a slot that was never filled is null.
     */
    private String pic_one_url;
    private String pic_two_url;
    private String pic_three_url;
    private String report_content;//举报原因
    private String report_time;
    private String report_status;

    public String getReal_name() {
        return real_name;
    }

    public String getOrgniz() {
        return orgniz;
    }

    public int getFloor_num() {
        return floor_num;
    }

    public String getComment() {
        return comment;
    }

    public String getPic_one_url() {
        return pic_one_url;
    }

    public String getPic_two_url() {
        return pic_two_url;
    }

    public String getPic_three_url() {
        return pic_three_url;
    }

    public String getReport_content() {
        return report_content;
    }

    public String getReport_time() {
        return report_time;
    }

    public String getReport_status() {
        return report_status;
    }
}
