/*
 * Registration callbacks on top of ILoginView, adding SMS code and registration success.
 */
package cn.syrivo.ticketsdk.activity;

public interface IDKRegisterView extends ILoginView {

    void getSMSCode();

    void registerSuccess();

    @Override
    void onFail(String failMsg);
}
