/*
 * Movie detail callbacks: the detail bean with its raw errCode and msg, and only a first page of
 * comments. It also covers praise and report results by list position, report option strings,
 * logout, failure, and a login request with a request code.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.ItemComment;
import cn.syrivo.ticketsdk.bean.response.RepMovieDetail;

import java.util.List;

public interface IMovieDetailView extends IBaseView {

    void dealMovieDetail(String errCode, String msg, RepMovieDetail response);

    void showFirstComment(List<ItemComment> data, boolean hasMore);

    void showPraiseSuccess(int position);

    void showReportSuccess(int position);

    void showReportOption(List<String> data);

    void doLogout();

    void onFail(String msg);

    void goToLogin(int requestCode);
}
