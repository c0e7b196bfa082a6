/*
 * Callbacks for an orders screen with unpaid, finished and exchange lists. Each list arrives as a
 * first page or a next page with a hasMore flag. It also receives the results of fetching pay info
 * and cancelling an order.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.ItemMyExchange;
import cn.syrivo.ticketsdk.bean.ItemOrder;
import cn.syrivo.ticketsdk.bean.PayBean;
import cn.syrivo.ticketsdk.bean.response.RepOrderCancelBean;

import java.util.List;

/**
 * 我的订单Activity接口
 *
 */
public interface IAllOrdersView extends IBaseView {

    void getFirstUnpaidOrders(List<ItemOrder> data, boolean hasMore);

    void getNextUnpaidOrders(List<ItemOrder> data, boolean hasMore);

    void getFirstFinishOrders(List<ItemOrder> data, boolean hasMore);

    void getNextFinishOrders(List<ItemOrder> data, boolean hasMore);

    void showFirstMyExchanges(List<ItemMyExchange> data, boolean hasMore);

    void showNextMyExchanges(List<ItemMyExchange> data, boolean hasMore);

    /**
     * The raw errcode and msg come next to the bean, so the implementer decides from errcode
     * whether the call succeeded.
     */
    void afterGetPayInfo(String errcode, String msg, PayBean bean);

    void afterOrderCancel(String errcode, String msg, RepOrderCancelBean bean);

    void cancelOrderSuccess();

    void loginout();

    void onFail(String failMsg);

    void goToLogin();
}
