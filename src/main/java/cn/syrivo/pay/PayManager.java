/*
 * Starts a payment on WeChat, Alipay or UnionPay from a map of pay info and sends the outcome to
 * one PayCallBack kept in the singleton. pay() stores that callback before any channel starts,
 * because the WeChat and UnionPay results arrive later, outside the call. Each new pay() replaces
 * the stored callback. Alipay's blocking call runs on a new thread, and its result is posted back
 * through a main-looper Handler, so it reaches the caller on the UI thread.
 */
package cn.syrivo.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

/**
 * Starts a payment on one channel with the pay info the server returned, and reports the
 * outcome to the caller's PayCallBack:
 * - wxPay: params partnerId, prepayId, nonceStr, timeStamp, sign; the result comes back from
 *   WeChat through WXPayEntryActivity, which reads getPayCallBack().
 * - aliPay: param aliSign (the signed order string); the SDK answers on a worker thread.
 * - unionPay: param tn; the result comes back to the calling activity's onActivityResult,
 *   which forwards it to onActivityResult here.
 */
public class PayManager {

    private static final String WX_PAY = "wxPay";
    private static final String ALI_PAY = "aliPay";
    private static final String UNION_PAY = "unionPay";

    /**
     * 微信AppID，须与WXPayEntryActivity中的一致
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * 银联环境："00"正式，"01"测试
     */
    private static final String UNION_PAY_MODE = "00";

    /**
     * Created lazily under the class lock by getInstance. There is one instance per process, so
     * every paying screen shares mPayCallBack.
     */
    private static PayManager mInstance;

    private IWXAPI mWXApi;
    /**
     * Holds the callback of the latest pay() call. It is read when WeChat or UnionPay results
     * arrive and is overwritten by each new payment.
     */
    private PayCallBack mPayCallBack;
    /**
     * Bound to the main looper so that Alipay results, produced on a worker thread, are delivered
     * on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized PayManager getInstance() {
        if (mInstance == null) {
            mInstance = new PayManager();
        }
        return mInstance;
    }

    /**
     * 注册微信支付
     */
    public void init(Application application) {
        mWXApi = WXAPIFactory.createWXAPI(application, WX_APP_ID);
        mWXApi.registerApp(WX_APP_ID);
    }

    /**
     * 当前支付的回调（微信回调页使用）
     */
    public PayCallBack getPayCallBack() {
        return mPayCallBack;
    }

    /**
     * 发起支付
     *
     * @param payType "wxPay"/"aliPay"/"unionPay"
     * @param params  服务器返回的支付信息
     */
    public void pay(Activity activity, String payType, Map<String, String> params, PayCallBack callBack) {
        mPayCallBack = callBack;
        if (WX_PAY.equals(payType)) {
            wxPay(activity, params);
        } else if (ALI_PAY.equals(payType)) {
            aliPay(activity, params.get("aliSign"));
        } else if (UNION_PAY.equals(payType)) {
            UPPayAssistEx.startPay(activity, null, null, params.get("tn"), UNION_PAY_MODE);
        } else {
            Toast.makeText(activity, "未知的支付方式", Toast.LENGTH_SHORT).show();
            // An unknown type fails at once and passes the unknown string back as payType, e.g.
            // payFail("card").
            callBack.payFail(payType);
        }
    }

    private void wxPay(Activity activity, Map<String, String> params) {
        // Lazy registration covers callers that never ran init(); it registers with the activity's
        // Application.
        if (mWXApi == null) {
            init(activity.getApplication());
        }
        if (!mWXApi.isWXAppInstalled()) {
            Toast.makeText(activity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
            mPayCallBack.payFail(WX_PAY);
            return;
        }
        PayReq req = new PayReq();
        req.appId = WX_APP_ID;
        req.partnerId = params.get("partnerId");
        req.prepayId = params.get("prepayId");
        req.nonceStr = params.get("nonceStr");
        req.timeStamp = params.get("timeStamp");
        // This is a fixed value for app payments and is not taken from params, unlike the other
        // fields.
        req.packageValue = "Sign=WXPay";
        req.sign = params.get("sign");
        // 参数不全或微信拒绝请求时不会有回调
        if (!mWXApi.sendReq(req)) {
            Toast.makeText(activity, "微信支付调起失败", Toast.LENGTH_SHORT).show();
            mPayCallBack.payFail(WX_PAY);
        }
    }

    /**
     * 支付宝的payV2会阻塞，须在子线程调用；结果回到主线程
     */
    private void aliPay(final Activity activity, final String orderInfo) {
        // Captured now so the result goes to this payment's callback even if another pay()
        // replaces mPayCallBack while the SDK is busy.
        final PayCallBack callBack = mPayCallBack;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread until the SDK returns its result map; true asks the
                // SDK to show its own loading view.
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Codes map as follows: 9000 goes to paySuccess, 8000 and 6004 to payIng,
                        // 6001 to payCancel, and any other or missing status to payFail.
                        String status = result.get("resultStatus");
                        if (TextUtils.equals(status, "9000")) {
                            callBack.paySuccess(ALI_PAY);
                        } else if (TextUtils.equals(status, "8000") || TextUtils.equals(status, "6004")) {
                            // 结果确认中
                            callBack.payIng(ALI_PAY);
                        } else if (TextUtils.equals(status, "6001")) {
                            callBack.payCancel(ALI_PAY);
                        } else {
                            callBack.payFail(ALI_PAY);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 银联支付结果（extra "pay_result"：success/fail/cancel），其它页面的结果忽略
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pay_result extra decides the outcome; requestCode and resultCode are never
        // read. Nothing fires when no callback is set.
        if (data == null || mPayCallBack == null) {
            return;
        }
        String result = data.getStringExtra("pay_result");
        if (result == null) {
            return;
        }
        // Matching ignores case, so "SUCCESS" also counts; "fail" and any other non-null value end
        // in payFail.
        if (result.equalsIgnoreCase("success")) {
            mPayCallBack.paySuccess(UNION_PAY);
        } else if (result.equalsIgnoreCase("cancel")) {
            mPayCallBack.payCancel(UNION_PAY);
        } else {
            mPayCallBack.payFail(UNION_PAY);
        }
    }
}
