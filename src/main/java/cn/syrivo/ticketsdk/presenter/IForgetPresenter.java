package cn.syrivo.ticketsdk.presenter;

public interface IForgetPresenter {


    void requestRetrievePWD(String telNum, String pwd, String pwd2);


    void requestSMSCode(String mobile);


    void login(String mobile, String password);
}
