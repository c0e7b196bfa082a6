/*
 * View callbacks for the user's own comments: First/Next lists with an isMore flag, delete
 * success, failure and login.
 */
package cn.syrivo.ticketsdk.fragment;

import cn.syrivo.ticketsdk.activity.IBaseView;
import cn.syrivo.ticketsdk.bean.ItemComment;

import java.util.List;

public interface IMyCommentView extends IBaseView {
    void showFirstMyComment(List<ItemComment> resultList, boolean isMore);

    void showNextMyComment(List<ItemComment> resultList, boolean isMore);

    void deleteMyCommentSuccess();

    void onFail(String message);

    void goToLogin();
}
