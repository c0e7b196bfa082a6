/*
 * Declares the seat screen calls: loading seats by id, locking seats, checking for an unpaid
 * order, paying and cancelling.
 */
package cn.syrivo.ticketsdk.presenter;

import java.util.List;

/**
 * 选择座位
 */

public interface IFilmSelectPresenter {

    void getSeats(String id, String user, String token);

    /**
     * Carries the selected seat ids, the service fee and total price, and two int flags, isCheap
     * and is_dk, rather than booleans.
     */
    void lockSeat(List<String> selectedSeatList, String user, String planId, String token, double serviceFee, double total_price, int isCheap, int is_dk);

    void checkUnpayOrder(String id, String user, String token);

    void topay(String orderId, String user, String token);

    void cancelOrder(String orderId, String user, String token);
}
