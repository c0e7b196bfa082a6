/*
 * Named viewer list response: the BaseBean fields plus ShowPaperWorkSubInfo entries in data,
 * returned as the stored list.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BaseBean;

import java.util.List;

/**
 * 实名观影人列表
 */
public class RepShowPaperWorkSubInfoBean extends BaseBean {

    private List<ShowPaperWorkSubInfo> data;

    public List<ShowPaperWorkSubInfo> getData() {
        return data;
    }

    public void setData(List<ShowPaperWorkSubInfo> data) {
        this.data = data;
    }
}
