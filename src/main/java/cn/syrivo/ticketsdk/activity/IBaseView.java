/*
 * Base view contract: show a progress dialog with a message, then hide it.
 */
package cn.syrivo.ticketsdk.activity;

/**
 * View接口基类
 *
 */
public interface IBaseView {

    void showProgressDialog(String msg);

    void hideProgressDialog();
}
