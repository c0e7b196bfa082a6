package cn.syrivo.ticketsdk.bean.request;

import cn.syrivo.ticketsdk.bean.response.RepShowPaperWorkSubInfoBean;

/**
 * 实名观影人列表（与 RepShowPaperWorkSubInfoBean 同形）
 */
public class RepRealVisitorBean extends RepShowPaperWorkSubInfoBean {
}
