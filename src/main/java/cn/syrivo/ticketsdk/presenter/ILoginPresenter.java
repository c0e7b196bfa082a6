/*
 * Declares password login, SMS-code login and sending the SMS login code.
 */
package cn.syrivo.ticketsdk.presenter;

/**
 * 登录
 */

public interface ILoginPresenter {
    void login(String mobile,String password);

    void loginSMS(String mobile,String code);

    void sendSMSLoginCode(String phone);
}
