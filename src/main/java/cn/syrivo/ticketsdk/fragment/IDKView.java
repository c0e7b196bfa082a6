/*
 * View callbacks for banners, a notification and ItemDKMovie lists. showFirstDKMovie and
 * showNextDKMovie each take a list and an isMore flag; errors arrive as a toast message.
 */
package cn.syrivo.ticketsdk.fragment;

import cn.syrivo.ticketsdk.activity.IBaseView;
import cn.syrivo.ticketsdk.bean.Banner;
import cn.syrivo.ticketsdk.bean.ItemDKMovie;
import cn.syrivo.ticketsdk.bean.NotificationBean;

import java.util.List;

public interface IDKView extends IBaseView {
    void showDKBanner(List<Banner> resultList);

    void showNotification(NotificationBean notification);

    void showNextDKMovie(List<ItemDKMovie> resultList, boolean isMore);

    void showFirstDKMovie(List<ItemDKMovie> resultList, boolean isMore);

    void showErrorToast(String message);
}
