/*
 * Declares comment loading, both top level and under a father_id, plus liking, loading report
 * options and reporting a message.
 */
package cn.syrivo.ticketsdk.presenter;

public interface ICommentAreaPresenter {
    void getFirstPageComment(String user, String token);

    void getNextPageComment(String user, String token);

    /**
     * The jump variants follow the same first and next split as the top-level list, scoped to one
     * father_id.
     */
    void getJumpFirstOtherComment(String user,String token,int father_id);

    void getJumpNextOtherComment(String user,String token,int father_id);

    void pariseMessage(String user, String token, int message_id, String type, int index);

    void getReportOption(String user, String token);

    void reportMessage(String user, String token, int message_id, String report_content, int index);
}
