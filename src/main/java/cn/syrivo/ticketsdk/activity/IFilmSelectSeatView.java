/*
 * Callbacks for a seat selection screen. Seat data, seat locking, order cancel and pay info each
 * arrive with the raw errcode and msg next to the bean, so the view decides the outcome. It also
 * has its own loading and cancel-notice methods besides the base progress dialog.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.PayBean;
import cn.syrivo.ticketsdk.bean.response.RepLockSeatBean;
import cn.syrivo.ticketsdk.bean.response.RepOrderCancelBean;
import cn.syrivo.ticketsdk.bean.response.RepSeatBean;

public interface IFilmSelectSeatView extends IBaseView {
    void showErrorToast(String msg);
    void dealSeats(String errcode, String msg, RepSeatBean bean);
    void afterLockSeat(String errcode,String msg,RepLockSeatBean lockSeatBean);
    void afterOrderCancel(String errcode,String msg,RepOrderCancelBean bean);
    void afterGetPayInfo(String errcode,String msg,PayBean bean);
    void loginout();
    void goToLogin();
    void showLoading(String msg);
    void hideLoading();
    void showCancelOrder(String msg);
}
