/*
 * Launch-page ad response: a maintain flag and notification text, which only have setters here,
 * and the AdBean list, which has both; the list is null until set.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.AdBean;

import java.util.List;

/**
 * 启动页广告
 */
public class RepAdBean {

    private boolean maintain;
    private String notification;
    private List<AdBean> list;

    public void setMaintain(boolean maintain) {
        this.maintain = maintain;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public List<AdBean> getList() {
        return list;
    }

    public void setList(List<AdBean> list) {
        this.list = list;
    }
}
