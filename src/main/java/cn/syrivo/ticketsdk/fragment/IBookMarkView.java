/*
 * View callbacks for exchange lists and order actions. Each First/Next pair delivers a list of
 * results with an isMore flag; other callbacks report failures, a needed login, a cancelled order
 * and the outcome of a login check.
 */
package cn.syrivo.ticketsdk.fragment;

import cn.syrivo.ticketsdk.activity.IBaseView;
import cn.syrivo.ticketsdk.bean.ItemExchange;
import cn.syrivo.ticketsdk.bean.ItemMyExchange;

import java.util.List;

public interface IBookMarkView extends IBaseView {
    void showExchangesTop(String planId);

    void showFirstExchanges(List<ItemExchange> resultList, boolean isMore);

    void showNextExchanges(List<ItemExchange> resultList, boolean isMore);

    void showFirstMyExchanges(List<ItemMyExchange> resultList, boolean isMore);

    void showNextMyExchanges(List<ItemMyExchange> resultList, boolean isMore);

    void showNoExchangesTips(String url);

    void onFail(String message);

    void goToLogin();

    void cancelOrderSuccess();

    void checkUserIsLoginedSuccess();

    void checkUserIsLoginedFail();
}
