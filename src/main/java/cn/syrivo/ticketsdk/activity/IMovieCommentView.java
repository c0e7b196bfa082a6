/*
 * Comment list callbacks: first and next pages with a hasMore flag, and praise and report success
 * keyed by list position. It also covers report options as strings, failure text, and a login
 * request that carries a request code.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.ItemComment;

import java.util.List;

public interface IMovieCommentView extends IBaseView {
    void showFirstComment(List<ItemComment> data, boolean hasMore);

    void showNextComment(List<ItemComment> data, boolean hasMore);

    void showPraiseSuccess(int position);

    void showReportSuccess(int position);

    void showReportOption(List<String> data);

    void onFail(String failMsg);

    void goToLogin(int requestCode);
}
