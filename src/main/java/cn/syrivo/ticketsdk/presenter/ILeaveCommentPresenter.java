/*
 * Declares posting a comment with a father_id, a file name, a list of paths, movie_id and
 * hidden_organize, and re-posting one by id.
 */
package cn.syrivo.ticketsdk.presenter;

import java.util.List;

public interface ILeaveCommentPresenter {
    void leaveComment(String user, String token,
                      String comment,int father_id,String fileName,List<String> paths,
                      String movie_id,String hidden_organize);
    /**
     * reLeaveComment takes a string id and omits father_id, movie_id and hidden_organize.
     */
    void reLeaveComment(String user, String token,
                      String comment,String id,String fileName,List<String> paths);
}
