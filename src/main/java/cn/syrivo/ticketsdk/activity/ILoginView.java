/*
 * Login callbacks: the login result with errcode and msg, SMS code success or failure, SMS login
 * success, and general failure.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.BaseBean;

public interface ILoginView extends IBaseView {
    void afterLogin(String errcode, String msg, BaseBean bean);

    void loginSMSCodeSuucess();

    void loginSMSCodeFail(String msg);

    void onFail(String failMsg);

    void sendSMSLoginSuccess();
}
