/*
 * Password change callbacks: success, failure text, and a login result with errcode and msg.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.BaseBean;

public interface IUpdatePWDView extends IBaseView {

    void updatePWDSuccess();

    void onFail(String failMsg);
    
    void afterLogin(String errcode, String msg, BaseBean bean);
}
