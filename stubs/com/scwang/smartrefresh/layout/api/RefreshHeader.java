// Stand-in for SmartRefreshLayout's RefreshHeader (com.scwang.smartrefresh), not served.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}
