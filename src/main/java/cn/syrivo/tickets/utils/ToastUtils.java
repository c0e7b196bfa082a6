package cn.syrivo.tickets.utils;

import android.widget.Toast;

import cn.syrivo.tickets.base.BaseApplication;

/**
 * Toasts shown through the application context, for callers without a Context at hand.
 */
public class ToastUtils {

    public static void showShortToast(String msg) {
        // The context is null before BaseApplication.onCreate. Toast needs a thread with a Looper,
        // normally the main thread.
        Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
