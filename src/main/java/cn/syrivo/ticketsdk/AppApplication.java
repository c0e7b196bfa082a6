/*
 * Sets up the app process: onCreate first initialises the Volley, payment and screen helpers, then
 * reads the stored user and token into static fields of ConstansUtil for later use.
 */
package cn.syrivo.ticketsdk;

import android.content.Context;
import android.support.multidex.MultiDex;

import cn.syrivo.pay.PayManager;
import cn.syrivo.tickets.base.BaseApplication;
import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.ticketsdk.service.VolleyManager;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.ScreenUtils;

public class AppApplication extends BaseApplication {
    
    @Override
    public void onCreate() {
        super.onCreate();
        //初始化Volley管理类
        VolleyManager.getInstance().init(this);
        //初始化支付管理类
        PayManager.getInstance().init(this);
        //初始化屏幕适配
        ScreenUtils.initScreen(this);

        ConstansUtil.mUser = SharePrefUtil.getString(ConstansUtil.FILE_NAME, ConstansUtil.USER, "", this);
        ConstansUtil.mToken = SharePrefUtil.getString(ConstansUtil.FILE_NAME, ConstansUtil.TOKEN, "", this);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can load
        // once the app starts using them.
        MultiDex.install(this);
    }
}
