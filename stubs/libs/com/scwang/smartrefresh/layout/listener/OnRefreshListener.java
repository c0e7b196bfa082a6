// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.listener.OnRefreshListener),
// which no registry here serves.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    /**
     * The user pulled the content down far enough, or autoRefresh() ran; finishRefresh() ends it.
     */
    void onRefresh(RefreshLayout refreshLayout);
}
