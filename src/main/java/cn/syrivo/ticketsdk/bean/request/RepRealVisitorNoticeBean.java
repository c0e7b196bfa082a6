/*
 * Adds one String payload, data, to what BaseBean carries; it is read-only here.
 */
package cn.syrivo.ticketsdk.bean.request;

import cn.syrivo.ticketsdk.bean.BaseBean;

/**
 * 新增实名观影人的须知
 */
public class RepRealVisitorNoticeBean extends BaseBean {

    private String data;

    public String getData() {
        return data;
    }
}
