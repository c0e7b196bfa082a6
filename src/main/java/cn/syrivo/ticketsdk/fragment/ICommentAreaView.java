package cn.syrivo.ticketsdk.fragment;

import cn.syrivo.ticketsdk.activity.IBaseView;
import cn.syrivo.ticketsdk.bean.ItemComment;

import java.util.List;

/**
 * The First and Next pairs load a fresh list or append a further page. The report and praise
 * callbacks identify the comment by its position in the list.
 */
public interface ICommentAreaView extends IBaseView{
    void showFirstComment(List<ItemComment> resultList, boolean isMore);

    void showNextComment(List<ItemComment> resultList, boolean isMore);

    void jumpFirstOtherComment(List<ItemComment> resultList, boolean isMore);

    void jumpNextOtherComment(List<ItemComment> resultList, boolean isMore);

    void showReportSuccess(int position);

    void showPraiseSuccess(int position);

    void showReportOption(List<String> reportOption);

    void onFail(String message);

    void goToLogin();
}
