/*
 * Integer error code and message with getters only; RepCommentBean, RepMyReportBean and
 * RepReportOption build on it.
 */
package cn.syrivo.ticketsdk.bean.response;

/**
 * 留言相关接口的返回结果：errorCode 为数字，0 成功，10086 未登录
 */
public class RepStatusBean {

    private int errorCode;
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
