/*
 * Declares loading a banner, a first and next movie list and a notification; none of these calls
 * takes an argument.
 */
package cn.syrivo.ticketsdk.presenter;

/**
 * 电影快讯界面
 */

public interface IDKPresenter {
    void getDKBanner();

    void getFirstDKMovie();

    void getNextDKMovie();

    void getNotification();
}
