/*
 * Caches the default display's size and density in static fields once initScreen runs, and all of
 * them read zero until then. Sizes in dp are pixels divided by density and truncated, so 1080 px
 * at density 3.0 gives 360 dp.
 */
package cn.syrivo.ticketsdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {
    public static int width_px;
    public static int height_px;
    public static int screenWidth_dp;
    public static int screenHeight_dp;
    public static float density;
    public static int densityDpi;

    public static void initScreen(Context mContext){
        WindowManager wm =(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width_px = dm.widthPixels;
        height_px = dm.heightPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;
        screenWidth_dp = (int) (width_px/density);
        screenHeight_dp = (int) (height_px/density);
    }
}
