/*
 * Holds a row view without looking up any of its child views; only the item view itself is used.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HistoryMailComposeFooterViewHolder extends RecyclerView.ViewHolder {
    HistoryMailComposeFooterViewHolder(View itemView) {
        super(itemView);
    }
}
