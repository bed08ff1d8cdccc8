// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout), written from the project's callers.
package com.scwang.smartrefresh.layout.api;

/** The refresh layout as handed to listeners. */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    boolean autoRefresh();

    boolean isRefreshing();
}
