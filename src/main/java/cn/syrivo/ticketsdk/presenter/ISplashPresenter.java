/*
 * Declares one call with no arguments that loads the launch ad.
 */
package cn.syrivo.ticketsdk.presenter;

/**
 * 获取启动页广告
 */

public interface ISplashPresenter {
    void getAd();
}
