/*
 * Callbacks for paying an exchange order: the available pay types, the pay info bean, the order
 * detail, cancel success, logout, or a failure message.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.ItemExPayType;
import cn.syrivo.ticketsdk.bean.ItemMyExchange;
import cn.syrivo.ticketsdk.bean.PayBean;

import java.util.List;

public interface IExPayView extends IBaseView {

    void onFail(String failedMsg);

    void getExPayTypeSuccess(List<ItemExPayType> data);

    void getPayInfoSuccess(PayBean payBean);

    void getOrderDetailSuccess(ItemMyExchange detail);

    void cancelOrderSuccess();

    void logout();
}
