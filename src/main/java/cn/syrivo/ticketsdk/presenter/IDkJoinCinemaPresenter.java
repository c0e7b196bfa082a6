/*
 * Declares a single call with no arguments that loads the joined cinema list.
 */
package cn.syrivo.ticketsdk.presenter;

/**
 * DK项目合作影院
 */

public interface IDkJoinCinemaPresenter {
    void getJoinCinemas();
}
