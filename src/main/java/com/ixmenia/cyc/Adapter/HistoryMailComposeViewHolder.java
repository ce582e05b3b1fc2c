/*
 * Holds the title and description text views of a notice row, looked up once from the inflated
 * view.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

class HistoryMailComposeViewHolder extends RecyclerView.ViewHolder {

    TextView tvCount, tvTitle, tvContent;

    HistoryMailComposeViewHolder(View view) {
        super(view);

        tvTitle = view.findViewById(R.id.notice_title);
        tvContent = view.findViewById(R.id.notice_description);
    }
}
