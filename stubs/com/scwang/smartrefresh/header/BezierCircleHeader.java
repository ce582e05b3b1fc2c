// Stand-in for SmartRefreshHeader's BezierCircleHeader (com.scwang.smartrefresh.header), not served: a spinner shown while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class BezierCircleHeader extends ProgressBar implements RefreshHeader {
    public BezierCircleHeader(Context context) { super(context); }

    @Override
    public View getView() { return this; }
}
