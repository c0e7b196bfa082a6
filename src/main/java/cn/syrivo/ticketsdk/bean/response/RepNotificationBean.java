/*
 * Response bean extending BaseBean that carries one NotificationBean in a field named detail,
 * which is null until the setter runs.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.bean.NotificationBean;

public class RepNotificationBean extends BaseBean {

    private NotificationBean detail;

    public NotificationBean getDetail() {
        return detail;
    }

    public void setDetail(NotificationBean detail) {
        this.detail = detail;
    }
}
