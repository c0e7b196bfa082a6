package cn.syrivo.pay;

/**
 * Result of one payment; payType is the channel that was used ("wxPay", "aliPay", "unionPay").
 */
public interface PayCallBack {

    /**
     * Called when the channel reports a completed payment.
     */
    void paySuccess(String payType);

    /**
     * 支付结果确认中
     */
    void payIng(String payType);

    /**
     * Also sent synchronously when the channel cannot be started, e.g. WeChat is missing or
     * payType is unknown.
     */
    void payFail(String payType);

    void payCancel(String payType);
}
