package cn.syrivo.ticketsdk.presenter;

public interface IUpdatePWDPresenter {

    void updatePWD(String oldPwd,String pwd,String ensure);

    void login(String phone, String password);
}
