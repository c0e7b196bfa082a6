/*
 * Response bean extending BaseBean that holds a list of DkJoinCity entries in a field named list,
 * which is null until set.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.bean.DkJoinCity;

import java.util.List;

public class RepDkJoinCinemasBean extends BaseBean {

    private List<DkJoinCity> list;

    public List<DkJoinCity> getList() {
        return list;
    }

    public void setList(List<DkJoinCity> list) {
        this.list = list;
    }
}
