/*
 * Declares changing a phone's password from old to new, plus login.
 */
package cn.syrivo.ticketsdk.presenter;

public interface IUpdatePWDPresenter {

    void updatePWD(String phone,String oldPassword,String newPassword);

    void login(String phone, String password);
}
