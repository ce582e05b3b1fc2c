/*
 * Holds the views of one notice row: title, time, description, touch area, engage icon, public
 * label and attachment icon. They are found once by id in the constructor. rootView keeps the
 * inflated row itself beside its children.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

public class HistoryMailComposeItemViewHolder extends RecyclerView.ViewHolder{

    final TextView tvHeader;
    final RelativeLayout rTouch;
    final ImageView ivEngage;
    final TextView tvPublic;
    final ImageView ivAttach;
    final TextView tvTime;
    final TextView tvContent;
    final View rootView;

    /**
     * Package-private, so only classes in this package can build it.
     */
    HistoryMailComposeItemViewHolder(View v) {
        super(v);
        rootView = v;
        tvHeader= v.findViewById(R.id.notice_title);
        tvTime= v.findViewById(R.id.notice_time);
        tvContent= v.findViewById(R.id.notice_description);

        rTouch= v.findViewById(R.id.notice_content_bound);
        ivEngage= v.findViewById(R.id.notice_engage);
        tvPublic= v.findViewById(R.id.notice_public);
        ivAttach=v.findViewById(R.id.iv_attach);

    }
}
