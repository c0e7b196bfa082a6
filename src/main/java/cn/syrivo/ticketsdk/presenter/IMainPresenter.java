package cn.syrivo.ticketsdk.presenter;

public interface IMainPresenter {
    void checkUserIsLogin(String user, String dkmemberid);

    void getAppVersion(int id, String device);

    void getAppVersion(int id, String device, String version);

    void checkUserIsLogin(String dkmemberid, String version, String device);
}
