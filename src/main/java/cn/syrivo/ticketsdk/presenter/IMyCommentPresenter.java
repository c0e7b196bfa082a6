package cn.syrivo.ticketsdk.presenter;

/**
 * 我的评论
 */

public interface IMyCommentPresenter {
    void getFirstMyComment(String user, String dkmemberid,String id,String source);

    void getNextMyComment(String user, String dkmemberid,String id,String source);

    void deleteMyComment(String user, String dkmemberid,int id);
}
