/*
 * Declares password retrieval with mobile, verification code and new password, plus an SMS code
 * request and login.
 */
package cn.syrivo.ticketsdk.presenter;

public interface IForgetPresenter {


    void requestRetrievePWD(String mobileNumber, String verificationCode, String passWord);


    void requestSMSCode(String mobile);


    void login(String mobile, String password);
}
