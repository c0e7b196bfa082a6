package cn.syrivo.ticketsdk.presenter;

public interface IRegisterPresenter {
    void requestRegister(String phone, String passw1, String code);

    void requestSMSCode(String phone);

    void login(String phone, String passWord);
}
