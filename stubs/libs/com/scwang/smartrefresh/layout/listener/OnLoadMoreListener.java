// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.listener.OnLoadMoreListener),
// which no registry here serves.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    /**
     * The content reached its end (or was pulled up past it); finishLoadMore() ends it.
     */
    void onLoadMore(RefreshLayout refreshLayout);
}
