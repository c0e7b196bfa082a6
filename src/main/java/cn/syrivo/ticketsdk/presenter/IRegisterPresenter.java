/*
 * Declares registration with mobile, SMS code and password, plus an SMS code request and login.
 */
package cn.syrivo.ticketsdk.presenter;

public interface IRegisterPresenter {
    void requestRegister(String mobile, String smsCode, String password);

    void requestSMSCode(String phone);

    void login(String phone, String passWord);
}
