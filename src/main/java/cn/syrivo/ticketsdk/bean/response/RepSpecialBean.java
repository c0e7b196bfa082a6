/*
 * Special filter list response with a getter-only list of Special items; null when unset.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.Special;

import java.util.List;

/**
 * 特色筛选列表
 */
public class RepSpecialBean {

    private List<Special> list;

    public List<Special> getList() {
        return list;
    }
}
