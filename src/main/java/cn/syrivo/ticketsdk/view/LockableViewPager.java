package cn.syrivo.ticketsdk.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager used by the splash and tab screens; the screens drive it through the ViewPager API.
 */
public class LockableViewPager extends ViewPager {

    public LockableViewPager(Context context) {
        super(context);
    }

    /**
     * This constructor is the one used when the view is inflated from a layout.
     */
    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
