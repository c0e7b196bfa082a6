/*
 * Callbacks for adding or updating a visitor's ID record: notice text, add or update success, or
 * failure text.
 */
package cn.syrivo.ticketsdk.activity;

public interface IAddRealVisitorView extends IBaseView {
    void showRealVisitorNoticeView(String showPaperWorkNoticeInfo);

    void showAddUserPaperWorkInfoSuccess();

    void showUpdateUserPaperWorkInfoSuccess();

    void onFail(String failMsg);
}
