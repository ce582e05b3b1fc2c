/*
 * Caches the name, description, row background and the check, message and call icons of a
 * recipient row, so the adapter can restyle them without lookups.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

class HistorySeenTargetViewHolder extends RecyclerView.ViewHolder {

    TextView tvName, tvPhone;
    RelativeLayout background;
    ImageView ivCheck, ivMessage, ivPhone;

    HistorySeenTargetViewHolder(View view) {
        super(view);

        tvName = view.findViewById(R.id.history_seen_name);
        tvPhone = view.findViewById(R.id.history_seen_phone);
        // The adapter swaps this container's background drawable to mark a row as with or without
        // a view date.
        background = view.findViewById(R.id.notice_content_bound);
        ivCheck = view.findViewById(R.id.history_seen_check);
        ivMessage = view.findViewById(R.id.history_seen_message);
        ivPhone = view.findViewById(R.id.history_seen_call);
    }
}
