// Stand-in for UnionPay's payment plugin entry com.unionpay.UPPayAssistEx (UPPayPluginEx, not
// served here). The real plugin is a screen that returns to the caller's onActivityResult with
// the extra "pay_result" ("success"/"fail"/"cancel"); this one returns at once on the main
// looper, answering "cancel" by default and "fail" for an empty tn. Only a test may make it
// answer paid, through setPayResult("success").
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class UPPayAssistEx {

    /**
     * Request code the plugin screen is started with.
     */
    private static final int REQUEST_CODE = 10;

    private static volatile String mPayResult = "cancel";

    /**
     * For tests: the pay_result later payments answer ("success", "fail" or "cancel").
     */
    public static void setPayResult(String payResult) {
        mPayResult = payResult;
    }

    /**
     * spId, sysProvider and mode are ignored here; in the library mode selects the production or
     * test environment.
     */
    public static void startPay(final Activity activity, String spId, String sysProvider, String orderInfo,
                                String mode) {
        final Intent data = new Intent();
        data.putExtra("pay_result", TextUtils.isEmpty(orderInfo) ? "fail" : mPayResult);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isDestroyed()) {
                    return;
                }
                try {
                    // onActivityResult is protected: deliver it as the framework would
                    Method method = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    method.setAccessible(true);
                    method.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
