/*
 * Declares first and next loading of comments filtered by type and user_id, plus deleting a
 * comment by its int id.
 */
package cn.syrivo.ticketsdk.presenter;

/**
 * 我的评论
 */

public interface IMyCommentPresenter {
    void getFirstMyComment(String user, String token,String type,String user_id);

    void getNextMyComment(String user, String token,String type,String user_id);

    void deleteMyComment(String user, String token,int id);
}
