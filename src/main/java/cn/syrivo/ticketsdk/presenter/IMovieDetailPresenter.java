/*
 * Declares loading movie detail by a string id and the first comment page by an int movie_id, plus
 * the same like and report calls as IMovieCommentPresenter.
 */
package cn.syrivo.ticketsdk.presenter;

public interface IMovieDetailPresenter {
    void getMovieDetail(String id);

    void getFirstComment(String user,String token,int movie_id);

    void pariseMessage(String user, String token, int message_id, String type, int index);

    void getReportOption(String user, String token);

    void reportMessage(String user, String token, int message_id, String report_content, int index);

}
