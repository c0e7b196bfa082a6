package cn.syrivo.ticketsdk.presenter;

import java.util.List;

/**
 * 选择座位
 */

public interface IFilmSelectPresenter {

    void getSeats(String userId, String memberId, String purl);

    void lockSeat(List<String> seatlists, String schduleId, String userId, String memberId, double maxprice, double minprice, int price, int b);

    void checkUnpayOrder(String userId, String memberId, String thirdOrderNo);

    void topay(String userId, String memberId, String tid);

    void cancelOrder(String userId, String memberId, String tid);
}
