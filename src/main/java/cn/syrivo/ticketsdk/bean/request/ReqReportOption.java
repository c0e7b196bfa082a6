package cn.syrivo.ticketsdk.bean.request;

/**
 * 获取举报原因
 */
public class ReqReportOption extends ReqCheckUserIsLogined {
}
