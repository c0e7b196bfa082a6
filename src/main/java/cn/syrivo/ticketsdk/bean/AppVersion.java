/*
 * Carries update data as plain fields: a numeric id, a version string, a title, a log text, a
 * download address and a forced-update flag. Every field has a setter, and all but version_id have
 * a getter.
 */
package cn.syrivo.ticketsdk.bean;

/**
 * 版本更新信息
 */
public class AppVersion {

    /**
     * An int, so it reads 0 until set.
     */
    private int version_id;
    private String version_no;
    private String update_title;
    private String update_log;
    private String update_address;//下载地址
    /**
     * Kept as a String, not a boolean, so any check on it compares text; it is null until set.
     */
    private String is_forced_update;//是否强制更新

    public void setVersion_id(int version_id) {
        this.version_id = version_id;
    }

    public String getVersion_no() {
        return version_no;
    }

    public void setVersion_no(String version_no) {
        this.version_no = version_no;
    }

    public String getUpdate_title() {
        return update_title;
    }

    public void setUpdate_title(String update_title) {
        this.update_title = update_title;
    }

    public String getUpdate_log() {
        return update_log;
    }

    public void setUpdate_log(String update_log) {
        this.update_log = update_log;
    }

    public String getUpdate_address() {
        return update_address;
    }

    public void setUpdate_address(String update_address) {
        this.update_address = update_address;
    }

    public String getIs_forced_update() {
        return is_forced_update;
    }

    public void setIs_forced_update(String is_forced_update) {
        this.is_forced_update = is_forced_update;
    }
}
