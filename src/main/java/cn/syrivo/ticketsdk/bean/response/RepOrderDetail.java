/*
 * Response bean extending BaseBean whose detail field holds a single ItemMyExchange and is null
 * until assigned.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.bean.ItemMyExchange;

public class RepOrderDetail extends BaseBean {

    private ItemMyExchange detail;

    public ItemMyExchange getDetail() {
        return detail;
    }

    public void setDetail(ItemMyExchange detail) {
        this.detail = detail;
    }
}
