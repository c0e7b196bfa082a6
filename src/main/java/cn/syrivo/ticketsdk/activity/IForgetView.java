/*
 * Password recovery callbacks: SMS code sent or failed, password reset done or failed, and a login
 * result.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.BaseBean;

public interface IForgetView extends IBaseView {

    void getSMSCode();

    void getSMSCodeFail(String msg);

    void forgetPassWord();

    void forgetPassWordFail(String msg);

    void afterLogin(String errcode, String msg, BaseBean bean);
}
