/*
 * Declares listing real-name visitors for a user and deleting one by a string key.
 */
package cn.syrivo.ticketsdk.presenter;

/**
 * 游客列表
 */

public interface IVisitorPresenter {
    void getRealVisitorInfoList(String user);
    void deleteRealVisitor(String visitor);
}
