/*
 * Main screen callbacks that do not extend IBaseView: app version update, failure text, and
 * login-check results, one overload carrying a plan id.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.AppVersion;

public interface IMainView {

    void updateVersion(AppVersion data);

    void onFail(String failMsg);

    void checkUserIsLoginedSuccess();

    void checkUserIsLoginedSuccess(String planId); //检查用户是否登录成功

    void checkUserIsLoginedFail();  //检查用户是否登录失败

}
