package cn.syrivo.ticketsdk.adapter;

import android.view.View;

import java.util.List;

/**
 * Pager adapter for the splash guide pages.
 */
public class SplashAdater extends ViewPagerAdapter {

    /**
     * Behaves exactly like ViewPagerAdapter. A null views list gives zero pages.
     */
    public SplashAdater(List<View> views) {
        super(views);
    }
}
