/*
 * Declares loading a user's profile and editing its name and orgniz.
 */
package cn.syrivo.ticketsdk.presenter;

public interface IPersonInfoPresenter {
    void getPersonInfo(String user,String token);

    void editPersonInfo(String user,String token,String name,String orgniz);
}
