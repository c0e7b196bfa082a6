/*
 * Read-only record for one scheduled model class: plan id, title, start time, venue, note, video
 * type and URL, plus two int flags. Only getters are declared, so this class offers no way to
 * change a value.
 */
package cn.syrivo.ticketsdk.bean;

/**
 * 示范课（党课排期）
 */
public class ItemModelClass {

    private String plan_id;
    private String movie_name;
    private String start_time;
    private String cinema_address;
    private String mark;
    private String video_type;
    private String video_url;
    /**
     * This and canAppointment are int rather than boolean, so callers compare them against
     * numbers; both are 0 when never filled.
     */
    private int hasPlan;
    private int canAppointment;//是否可预约

    public String getPlan_id() {
        return plan_id;
    }

    public String getMovie_name() {
        return movie_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getCinema_address() {
        return cinema_address;
    }

    public String getMark() {
        return mark;
    }

    public String getVideo_type() {
        return video_type;
    }

    public String getVideo_url() {
        return video_url;
    }

    public int getHasPlan() {
        return hasPlan;
    }

    public int getCanAppointment() {
        return canAppointment;
    }
}
