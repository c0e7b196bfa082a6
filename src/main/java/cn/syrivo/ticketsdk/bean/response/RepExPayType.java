/*
 * Response bean extending BaseBean that wraps a list of ItemExPayType entries in a field named
 * list, which is null until set.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.bean.ItemExPayType;

import java.util.List;

public class RepExPayType extends BaseBean {

    private List<ItemExPayType> list;

    public List<ItemExPayType> getList() {
        return list;
    }

    public void setList(List<ItemExPayType> list) {
        this.list = list;
    }
}
