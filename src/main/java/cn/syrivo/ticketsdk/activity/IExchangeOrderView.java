package cn.syrivo.ticketsdk.activity;

public interface IExchangeOrderView extends IBaseView {

    void createExchangeOrderSuccess(String orderNumber);

    void onFail(String error);

    void checkUserIsLoginedSuccess();

    void checkUserIsLoginedFail();

    void logout();

    void onUpdateIdFail(String orderNo);

    /**
     * Gives back the order number once the update succeeds.
     */
    void onUpdateIdSuccess(String orderNo);
}
