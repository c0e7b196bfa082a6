package cn.syrivo.ticketsdk.presenter;

public interface IBookMarkPresenter {
    void checkUserIsLogin(String user,String dkmemberid);

    void cancelOrder(String user,String dkmemberid,String tid);

    void getFirstExchanges(String dkmemberid);

    void getNextExchanges(String dkmemberid);

    void getFirstMyExchanges(String user,String dkmemberid);

    void getNextMyExchanges(String user,String dkmemberid);
}
