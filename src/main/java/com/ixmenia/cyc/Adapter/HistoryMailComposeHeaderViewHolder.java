/*
 * Holds the title TextView of a header row, looked up once by the id tvHeaderTitle so rebinding
 * does not search again.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

public class HistoryMailComposeHeaderViewHolder  extends RecyclerView.ViewHolder {

    final TextView tvTitle;

    HistoryMailComposeHeaderViewHolder(View v) {
        super(v);
        tvTitle = v.findViewById(R.id.tvHeaderTitle);
    }
}
