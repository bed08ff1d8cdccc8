// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener), written from the project's callers.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Listener with empty defaults; the project overrides the parts it needs. */
public class SimpleMultiPurposeListener implements OnRefreshListener {
    /** Called as the header is pulled or released; offset 0 means it is closed again. */
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    public void onLoadMore(RefreshLayout refreshLayout) {
    }
}
