/*
 * Splash callbacks: show an ad from a RepAdBean, or an error toast.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.response.RepAdBean;

public interface ISplashView extends IBaseView {
    
    void showErrorToast(String msg);
    
    void showAd(RepAdBean responseEntry);

}
