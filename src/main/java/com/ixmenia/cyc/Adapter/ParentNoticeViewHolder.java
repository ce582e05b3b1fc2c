/*
 * Looks up, once per inflated item_notice_list row, the views that ParentNoticeAdapter fills on
 * every bind. These are the sender, title, day and time texts, and the clickable show area. They
 * also include the four containers whose alpha marks read state, and the type, day, time and
 * attachment image views. The fields are package-private so the adapter in the same package sets
 * them directly, without getters.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

class ParentNoticeViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    TextView content;
    TextView date;
    TextView time;
    /**
     * The adapter attaches its open-notice click listener to this area, not to the whole item
     * view.
     */
    RelativeLayout show;
    RelativeLayout circleDate;
    LinearLayout contentBound;
    LinearLayout timeBound;
    LinearLayout dayBound;
    ImageView ivNoticeType;
    ImageView ivDay;
    ImageView ivTime;
    ImageView ivAttach;

    ParentNoticeViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.notice_title);
        content = itemView.findViewById(R.id.notice_description);
        date = itemView.findViewById(R.id.notice_create_date);
        time = itemView.findViewById(R.id.notice_time);
        show = itemView.findViewById(R.id.notice_show_popup_notice);
        circleDate = itemView.findViewById(R.id.notice_circle_date);
        contentBound = itemView.findViewById(R.id.notice_content_bound);
        timeBound = itemView.findViewById(R.id.notice_next_bound);
        dayBound = itemView.findViewById(R.id.notice_day_bound);
        ivNoticeType = itemView.findViewById(R.id.iv_notice_type);
        ivDay = itemView.findViewById(R.id.iv_notice_day);
        ivTime = itemView.findViewById(R.id.iv_notice_time);
        ivAttach = itemView.findViewById(R.id.iv_attach);
    }
}
