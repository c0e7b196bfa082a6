/*
 * Banner response: the BaseBean fields plus the Banner list, stored and returned as the same list
 * object.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.Banner;
import cn.syrivo.ticketsdk.bean.BaseBean;

import java.util.List;

/**
 * 轮播图
 */
public class RepBanner extends BaseBean {

    private List<Banner> list;

    public List<Banner> getList() {
        return list;
    }

    public void setList(List<Banner> list) {
        this.list = list;
    }
}
