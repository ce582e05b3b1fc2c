/*
 * Caches the views of one notice row: title, description, creation date and time, the popup
 * trigger, the date circle, the grouping layouts and four icons. The lookups happen once per
 * holder creation, so binding code can reuse the fields on recycled rows without searching the
 * tree again.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

class TeacherNoticeViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    TextView content;
    TextView date;
    TextView time;
    /**
     * Container whose id marks it as the trigger for the notice popup. The binding code decides
     * what tapping it does.
     */
    RelativeLayout show;
    RelativeLayout circleDate;
    /**
     * These three LinearLayouts group the content, time and day sections. Any of them is null if
     * its id is missing from the inflated layout.
     */
    LinearLayout contentBound;
    LinearLayout timeBound;
    LinearLayout dayBound;
    /**
     * These are the notice-type, day, time and attachment icons. Each cast assumes an ImageView in
     * the layout and throws ClassCastException otherwise.
     */
    ImageView ivNoticeType, ivDay, ivTime, ivAttach;

    TeacherNoticeViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.notice_title);
        content = (TextView) itemView.findViewById(R.id.notice_description);
        date = (TextView) itemView.findViewById(R.id.notice_create_date);
        time = (TextView) itemView.findViewById(R.id.notice_time);
        show = (RelativeLayout) itemView.findViewById(R.id.notice_show_popup_notice);
        circleDate = (RelativeLayout) itemView.findViewById(R.id.notice_circle_date);
        contentBound = (LinearLayout) itemView.findViewById(R.id.notice_content_bound);
        timeBound = (LinearLayout) itemView.findViewById(R.id.notice_next_bound);
        dayBound = (LinearLayout) itemView.findViewById(R.id.notice_day_bound);
        ivNoticeType = (ImageView) itemView.findViewById(R.id.iv_notice_type);
        ivDay = (ImageView) itemView.findViewById(R.id.iv_notice_day);
        ivTime = (ImageView) itemView.findViewById(R.id.iv_notice_time);
        ivAttach = (ImageView) itemView.findViewById(R.id.iv_attach);
    }
}
