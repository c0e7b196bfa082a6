/*
 * Response bean extending BaseBean that holds its list of ItemPayType entries in a field named
 * data rather than list.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.bean.ItemPayType;

import java.util.List;

public class RepPayTypeBean extends BaseBean {

    private List<ItemPayType> data;

    public List<ItemPayType> getData() {
        return data;
    }

    public void setData(List<ItemPayType> data) {
        this.data = data;
    }
}
