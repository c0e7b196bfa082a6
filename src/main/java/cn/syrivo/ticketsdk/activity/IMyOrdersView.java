/*
 * Callbacks for unpaid and finished order lists, each delivered as a first or next page with a
 * hasMore flag. It also covers pay info and order cancel results carrying the raw errcode and msg,
 * logout, and failure text. It matches the order part of IAllOrdersView, without the exchange
 * lists, cancel success or login redirect.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.ItemOrder;
import cn.syrivo.ticketsdk.bean.PayBean;
import cn.syrivo.ticketsdk.bean.response.RepOrderCancelBean;

import java.util.List;

/**
 * 我的订单Activity接口
 *
 */
public interface IMyOrdersView extends IBaseView {

    void getFirstUnpaidOrders(List<ItemOrder> data, boolean hasMore);

    void getNextUnpaidOrders(List<ItemOrder> data, boolean hasMore);

    void getFirstFinishOrders(List<ItemOrder> data, boolean hasMore);

    void getNextFinishOrders(List<ItemOrder> data, boolean hasMore);

    void afterGetPayInfo(String errcode, String msg, PayBean bean);

    void afterOrderCancel(String errcode, String msg, RepOrderCancelBean bean);

    void loginout();

    void onFail(String failMsg);
}
