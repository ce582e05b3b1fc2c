// Stand-in for SmartRefreshLayout's RefreshLayout (com.scwang.smartrefresh), not served.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore(boolean success);
}
