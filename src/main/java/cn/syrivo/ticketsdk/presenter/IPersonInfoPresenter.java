package cn.syrivo.ticketsdk.presenter;

public interface IPersonInfoPresenter {
    void getPersonInfo(String user,String dkmemberid);

    void editPersonInfo(String user,String dkmemberid,String newUserName,String memberId);
}
