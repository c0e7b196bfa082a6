package cn.syrivo.ticketsdk.presenter;

import java.util.List;

public interface ILeaveCommentPresenter {
    void leaveComment(String user, String dkmemberid,
                      String movieName,int movieId,String comment,List<String> listImgUrl,
                      String score,String isfst);
    void reLeaveComment(String user, String dkmemberid,
                      String movieName,String movieId,String comment,List<String> listImgUrl);
}
