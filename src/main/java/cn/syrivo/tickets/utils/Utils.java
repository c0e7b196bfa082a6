/*
 * Returns the Application kept by BaseApplication; it is null before that application's onCreate
 * has run.
 */
package cn.syrivo.tickets.utils;

import android.content.Context;

import cn.syrivo.tickets.base.BaseApplication;

/**
 * 通用工具
 */
public class Utils {

    /**
     * 应用的Context
     */
    public static Context getContext() {
        return BaseApplication.getInstance();
    }
}
