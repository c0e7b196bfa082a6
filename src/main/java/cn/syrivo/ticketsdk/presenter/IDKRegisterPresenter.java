/*
 * Declares registration with mobile, SMS code, password, real name and orgniz, plus an SMS code
 * request and login.
 */
package cn.syrivo.ticketsdk.presenter;

public interface IDKRegisterPresenter {
    void requestRegister(String mobile, String smsCode, String password, String realName, String orgniz);

    void requestSMSCode(String phone);

    void login(String phone, String passWord);
}
