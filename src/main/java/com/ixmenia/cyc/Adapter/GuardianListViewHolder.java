/*
 * Holds the views of one guardian row: avatar, selection area, name, guardian-for text, class-name
 * text, online-status card and unread count. They are looked up once by id in the constructor, so
 * an adapter can bind recycled rows without searching again.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

import de.hdodenhof.circleimageview.CircleImageView;

class GuardianListViewHolder extends RecyclerView.ViewHolder {
    CircleImageView avatar;
    RelativeLayout selection;
    TextView name;
    TextView guardianFor;
    TextView message;
    CardView cvOnlineStatus;
    TextView tvCountUnread;

    /**
     * Package-private, so only adapters in this package can build it.
     */
    GuardianListViewHolder(View itemView) {
        super(itemView);
        avatar = (CircleImageView) itemView.findViewById(R.id.guardian_avatar);
        selection = (RelativeLayout) itemView.findViewById(R.id.guardian_selection);
        name = (TextView) itemView.findViewById(R.id.guardian_name);
        guardianFor = (TextView) itemView.findViewById(R.id.guardian_for);
        message = (TextView) itemView.findViewById(R.id.guardian_class_name);
        cvOnlineStatus = itemView.findViewById(R.id.cv_online_status);
        tvCountUnread = itemView.findViewById(R.id.tv_count_unread);
    }
}
