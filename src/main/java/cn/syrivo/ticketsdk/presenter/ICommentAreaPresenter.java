package cn.syrivo.ticketsdk.presenter;

public interface ICommentAreaPresenter {
    void getFirstPageComment(String user, String dkmemberid);

    void getNextPageComment(String user, String dkmemberid);

    void getJumpFirstOtherComment(String user,String dkmemberid,int movieId);

    void getJumpNextOtherComment(String user,String dkmemberid,int movieId);

    void pariseMessage(String user, String dkmemberid, int type_id, String desc, int status);

    void getReportOption(String user, String dkmemberid);

    void reportMessage(String user, String dkmemberid, int type_id, String desc, int status);
}
