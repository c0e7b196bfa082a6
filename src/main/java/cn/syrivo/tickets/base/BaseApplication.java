package cn.syrivo.tickets.base;

import android.app.Application;

/**
 * Keeps the running application so helpers without a Context of their own can reach it.
 */
public class BaseApplication extends Application {

    private static BaseApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity is created; code that runs earlier gets null from getInstance.
        mInstance = this;
    }

    /**
     * The application set in onCreate; null before it runs.
     */
    public static BaseApplication getInstance() {
        return mInstance;
    }
}
