/*
 * Reports comment posting success, a failure message, or that a login is needed.
 */
package cn.syrivo.ticketsdk.activity;

/**
 * 发布评论页Activity接口
 *
 */
public interface ILeaveCommentView extends IBaseView {

    void showLeaveCommentSuccess();

    void onFail(String failMsg);

    void goToLogin();
}
