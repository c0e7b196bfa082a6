/*
 * Report reasons as a plain String list, with RepStatusBean's error fields.
 */
package cn.syrivo.ticketsdk.bean.response;

import java.util.List;

/**
 * 举报原因列表
 */
public class RepReportOption extends RepStatusBean {

    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
