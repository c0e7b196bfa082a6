/*
 * Lazily created singleton that caches the screen width in pixels. getWidth returns 0 until
 * initWidthHeight runs, and the value is not refreshed afterwards.
 */
package cn.syrivo.ticketsdk;

import android.content.Context;

/**
 * Keeps the screen width, read from the display metrics.
 */
public class AppManager {

    private static AppManager mInstance;

    private int mWidth;

    public static synchronized AppManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppManager();
        }
        return mInstance;
    }

    /**
     * 读取屏幕宽度(px)
     */
    public void initWidthHeight(Context context) {
        mWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getWidth() {
        return mWidth;
    }
}
