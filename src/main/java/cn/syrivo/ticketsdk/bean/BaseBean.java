/*
 * Common base of response beans: an error code and a message, both strings, which subclasses
 * extend with their payload.
 */
package cn.syrivo.ticketsdk.bean;

/**
 * 返回结果的公共部分：errorCode 为 "0" 表示成功，否则 errorMsg 给出原因
 */
public class BaseBean {

    /**
     * Kept as a String, so success is a text comparison, not a number check; it is null until set.
     */
    private String errorCode;
    private String errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
