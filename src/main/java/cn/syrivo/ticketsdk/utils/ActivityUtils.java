/*
 * Opens a URL in whichever app handles ACTION_VIEW. An empty or null URL, or a device with no app
 * for the link, produces a short toast instead of an exception.
 */
package cn.syrivo.ticketsdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens other apps' screens.
 */
public class ActivityUtils {

    /**
     * Opens url in the browser (e.g. the download page of a new version).
     */
    public static void goToUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            MyToastUtils.showShortToast(context, "链接地址为空");
            return;
        }
        // Trimming first keeps stray spaces around a pasted or server-sent link out of the parsed
        // Uri.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        // Starting an activity from a non-Activity context, such as the application context, needs
        // a new task, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MyToastUtils.showShortToast(context, "未找到可以打开链接的应用");
        }
    }
}
