/*
 * Caches the views of one teacher home service tile: the badge count, the icon, the title, the
 * tappable region and the outer LinearLayout. The adapter resizes that outer layout to give every
 * row the same screen-relative height.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

class TeacherHomeViewHolder extends RecyclerView.ViewHolder {
    TextView count;
    ImageView avatar;
    TextView title;
    RelativeLayout region;
    /**
     * Cast as a LinearLayout because the adapter gives it LinearLayout.LayoutParams. The tile's
     * real parent must accept those parameters.
     */
    LinearLayout parent;

    TeacherHomeViewHolder(View itemView) {
        super(itemView);
        count = (TextView) itemView.findViewById(R.id.parent_home_service_count);
        avatar = (ImageView) itemView.findViewById(R.id.parent_home_service_list_avatar);
        title = (TextView) itemView.findViewById(R.id.parent_home_service_list_title);
        region = (RelativeLayout) itemView.findViewById(R.id.parent_home_service_list_view);
        parent = (LinearLayout) itemView.findViewById(R.id.ll_parent_item);

    }

}
