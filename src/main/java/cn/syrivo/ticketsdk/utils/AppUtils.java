/*
 * Throttles taps through one shared timestamp: a tap within 1000 ms of the last accepted tap is
 * rejected.
 */
package cn.syrivo.ticketsdk.utils;

/**
 * app快速点击不生效方法
 */

public class AppUtils {
    private static long mLastClickTime;
    /** 两次点击间隔不能少于1000ms */
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * app快速点击不生效方法
     * @return 距上次有效点击不足间隔时返回true
     */
    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        // Only accepted taps move mLastClickTime, and Math.abs also rejects a tap when the clock
        // has gone back by less than the interval.
        long timeDruation = Math.abs(currentTime - mLastClickTime);
        if (timeDruation < MIN_CLICK_DELAY_TIME) {
            return true;
        } else {
            mLastClickTime = currentTime;
            return false;
        }
    }
}
