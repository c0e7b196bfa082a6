package cn.syrivo.ticketsdk.activity;

public interface IExchangeOrderView extends IBaseView {

    void createExchangeOrderSuccess(String orderNumber);

    void onFail(String error);

    void checkUserIsLoginedSuccess();

    void checkUserIsLoginedFail();

    void logout();

    void onUpdateIdFail(String msg);

    /**
     * Gives back the new cinema id once the update succeeds.
     */
    void onUpdateIdSuccess(String CinemaId);
}
