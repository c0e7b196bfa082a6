/*
 * Adds two colored views to the activity's decor view: one pinned to the top at status-bar height
 * and one pinned to the bottom. Both stay hidden until enabled. Heights come from system dimens
 * looked up by name and are 0 when a dimen is missing. The bottom view gets a height only if the
 * window already has FLAG_TRANSLUCENT_NAVIGATION when the manager is built, so that flag must be
 * set first.
 */
package cn.syrivo.tickets.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Tints the system bars of a window made translucent (FLAG_TRANSLUCENT_STATUS/NAVIGATION) by
 * laying a colored view under each bar in the decor view. Views start hidden; enable them after
 * setting the translucent flags.
 */
public class SystemBarTintManager {

    private final View mStatusBarTintView;
    private final View mNavBarTintView;

    public SystemBarTintManager(Activity activity) {
        Window window = activity.getWindow();
        // The decor view is a FrameLayout, which is why the tint views use
        // FrameLayout.LayoutParams with gravity to pin themselves.
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        int flags = window.getAttributes().flags;
        Resources res = activity.getResources();

        mStatusBarTintView = new View(activity);
        FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dimen(res, "status_bar_height"));
        statusParams.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(statusParams);
        mStatusBarTintView.setVisibility(View.GONE);
        // Added as the last child, so it draws above the window content lying under the
        // translucent bar.
        decorView.addView(mStatusBarTintView);

        mNavBarTintView = new View(activity);
        // 只有导航栏半透明时才着色
        boolean navTranslucent = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
        FrameLayout.LayoutParams navParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, navTranslucent ? dimen(res, "navigation_bar_height") : 0);
        navParams.gravity = Gravity.BOTTOM;
        mNavBarTintView.setLayoutParams(navParams);
        mNavBarTintView.setVisibility(View.GONE);
        decorView.addView(mNavBarTintView);
    }

    /**
     * Example: "status_bar_height" resolves to its pixel size, while a name the system lacks
     * yields id 0 and a height of 0.
     */
    private static int dimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        mNavBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int res) {
        mStatusBarTintView.setBackgroundResource(res);
    }
}
