/*
 * Declares loading a notice and adding or updating a visitor's paperwork record;
 * AddRealVisitorPresenterImpl implements all three.
 */
package cn.syrivo.ticketsdk.presenter;

/**
 * 添加实名制用户
 */

public interface IAddRealVisitorPresenter {
    void getRealVisitorNotice();
    void addRealVisitor(String user, int paperWorkType, String card_no, String card_name);
    /**
     * Takes the same fields as addRealVisitor plus the int id of the record to update.
     */
    void updateRealVisitor(int visitorId, String user, int paperWorkType, String card_no, String card_name);
}
