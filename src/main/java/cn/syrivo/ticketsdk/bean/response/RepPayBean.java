/*
 * Response bean extending BaseBean that wraps one PayBean in a field named data.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.bean.PayBean;

public class RepPayBean extends BaseBean {

    private PayBean data;

    public PayBean getData() {
        return data;
    }

    public void setData(PayBean data) {
        this.data = data;
    }
}
