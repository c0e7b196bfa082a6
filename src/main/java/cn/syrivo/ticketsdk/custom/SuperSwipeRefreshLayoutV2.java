package cn.syrivo.ticketsdk.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Same pull-to-refresh container as SuperSwipeRefreshLayout (used by the exchange list).
 */
public class SuperSwipeRefreshLayoutV2 extends SuperSwipeRefreshLayout {

    /**
     * Adds no behaviour: both constructors only pass through to SuperSwipeRefreshLayout.
     */
    public SuperSwipeRefreshLayoutV2(Context context) {
        super(context);
    }

    public SuperSwipeRefreshLayoutV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
