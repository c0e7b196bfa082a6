/*
 * Callbacks for an exchange order detail screen: the loaded order, and success of delay, receipt,
 * cancel or creating an order. It also covers logout, a login redirect and failure text.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.ItemMyExchange;

public interface IExOrderDetailView extends IBaseView {

    void getOrderDetailSuccess(ItemMyExchange itemMyExchange);

    void delayGoodsSuccess();

    void receiptGoodsSuccess();

    void cancelOrderSuccess();

    void createExchangeOrderSuccess(String orderNumber);

    void logout();

    void onFail(String error);

    void goToLogin();
}
