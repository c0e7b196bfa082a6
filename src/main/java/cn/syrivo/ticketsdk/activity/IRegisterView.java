/*
 * Extends ILoginView with SMS code and registration success callbacks; it has the same shape as
 * IDKRegisterView.
 */
package cn.syrivo.ticketsdk.activity;

public interface IRegisterView extends ILoginView {

    void getSMSCode();

    void registerSuccess();

    @Override
    void onFail(String failMsg);
}
