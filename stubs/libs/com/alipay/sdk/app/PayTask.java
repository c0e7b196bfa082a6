// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (alipaySdk, not served here). No
// Alipay app or server is reachable, so payV2 answers like a payment the user did not complete:
// "6001" (cancelled) by default, "4000" (failed) for an empty order string. Only a test may make
// it answer paid, through setResultStatus("9000").
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String mResultStatus = "6001";

    /**
     * For tests: the resultStatus later payments answer ("9000" paid, "8000" pending, "6001"
     * cancelled, "4000" failed).
     */
    public static void setResultStatus(String resultStatus) {
        mResultStatus = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the real SDK; returns resultStatus, result and memo.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Ignores isShowPayLoading, which in the real SDK shows a loading view.
        String status = TextUtils.isEmpty(orderInfo) ? "4000" : mResultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "6001".equals(status) ? "用户中途取消" : "订单支付失败");
        return result;
    }
}
