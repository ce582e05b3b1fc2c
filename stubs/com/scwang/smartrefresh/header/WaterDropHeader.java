// Stand-in for SmartRefreshHeader's WaterDropHeader (com.scwang.smartrefresh.header), not served: a spinner shown while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class WaterDropHeader extends ProgressBar implements RefreshHeader {
    public WaterDropHeader(Context context) { super(context); }

    @Override
    public View getView() { return this; }
}
