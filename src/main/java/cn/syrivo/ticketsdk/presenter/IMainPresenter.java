/*
 * Declares a login check and an app version check, each overloaded: one overload adds a plan id,
 * the other adds an app name.
 */
package cn.syrivo.ticketsdk.presenter;

public interface IMainPresenter {
    void checkUserIsLogin(String user, String token);

    void getAppVersion(int versionCode, String versionName);

    void getAppVersion(int versionCode, String versionName, String appName);

    void checkUserIsLogin(String user, String token, String planId);
}
