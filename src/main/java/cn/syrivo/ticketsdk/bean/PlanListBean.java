/*
 * One day in a film's schedule, holding that day's sessions and a selection flag. It sits between
 * MovieListBean and SessionListBean.
 */
package cn.syrivo.ticketsdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 某一天的排期
 */
public class PlanListBean implements Serializable {

    private String id;
    private String date;
    /**
     * The same list reference is stored and returned, so edits through the getter change this
     * bean.
     */
    private List<SessionListBean> sessionList;
    /**
     * Stays false until setSelected(true).
     */
    private boolean selected;

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<SessionListBean> getSessionList() {
        return sessionList;
    }

    public void setSessionList(List<SessionListBean> sessionList) {
        this.sessionList = sessionList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
