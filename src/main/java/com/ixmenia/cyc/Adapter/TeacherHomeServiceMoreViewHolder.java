/*
 * Holds the icon, title and tappable region of a tile in the more-services list. This holder skips
 * the badge and the outer row layout that the main home holder also looks up.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

/**
 * Each cast assumes the widget type used in item_teacher_home_service_list. A different type there
 * throws ClassCastException when the holder is created.
 */
class TeacherHomeServiceMoreViewHolder extends RecyclerView.ViewHolder {
    ImageView avatar;
    TextView title;
    RelativeLayout region;

    TeacherHomeServiceMoreViewHolder(View itemView) {
        super(itemView);
        avatar = (ImageView) itemView.findViewById(R.id.parent_home_service_list_avatar);
        title = (TextView) itemView.findViewById(R.id.parent_home_service_list_title);
        region = (RelativeLayout) itemView.findViewById(R.id.parent_home_service_list_view);
    }

}
