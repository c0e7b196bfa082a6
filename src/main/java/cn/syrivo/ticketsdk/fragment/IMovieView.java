/*
 * View callbacks for setting up the banner list and showing errors.
 */
package cn.syrivo.ticketsdk.fragment;

import cn.syrivo.ticketsdk.activity.IBaseView;
import cn.syrivo.ticketsdk.bean.Banner;

import java.util.List;

public interface IMovieView extends IBaseView {
    void showErrorToast(String message);

    void initBanner(List<Banner> bannerList);
}
