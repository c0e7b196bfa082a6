package cn.syrivo.ticketsdk.presenter;

public interface IDKRegisterPresenter {
    void requestRegister(String phone, String passw1, String passw2, String postType, String code);

    void requestSMSCode(String phone);

    void login(String phone, String passWord);
}
