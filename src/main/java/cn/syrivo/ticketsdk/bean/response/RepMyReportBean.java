/*
 * One page of the user's reports: page, total and the ItemMyReport list, with RepStatusBean's
 * errorCode and errorMsg.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.ItemMyReport;

import java.util.List;

/**
 * 我的举报（分页）
 */
public class RepMyReportBean extends RepStatusBean {

    private int page;
    private int total;
    private List<ItemMyReport> list;

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public List<ItemMyReport> getList() {
        return list;
    }
}
