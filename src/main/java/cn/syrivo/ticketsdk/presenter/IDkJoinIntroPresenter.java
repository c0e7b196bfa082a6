/*
 * Declares a single call with no arguments that loads about content.
 */
package cn.syrivo.ticketsdk.presenter;

/**
 * 加入DK
 */

public interface IDkJoinIntroPresenter {
    void getAbout();
}
