// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout), which no
// registry here serves: the refresh layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

/**
 * Unlike the library's interface, declares only getLayout.
 */
public interface RefreshLayout {

    /**
     * The layout's own view.
     */
    ViewGroup getLayout();
}
