/*
 * Declares first and next fetches of plans for one int id, using the user's credentials.
 */
package cn.syrivo.ticketsdk.presenter;

public interface IModelClassPresenter {
    void getFirstModelClassPlans(String user, String token, int id);

    void getNextModelClassPlans(String user, String token, int id);
}
