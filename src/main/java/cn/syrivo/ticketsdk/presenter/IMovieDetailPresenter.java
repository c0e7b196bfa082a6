package cn.syrivo.ticketsdk.presenter;

public interface IMovieDetailPresenter {
    void getMovieDetail(String id);

    void getFirstComment(String user,String dkmemberid,int movieId);

    void pariseMessage(String user, String dkmemberid, int type_id, String desc, int status);

    void getReportOption(String user, String dkmemberid);

    void reportMessage(String user, String dkmemberid, int type_id, String desc, int status);

}
