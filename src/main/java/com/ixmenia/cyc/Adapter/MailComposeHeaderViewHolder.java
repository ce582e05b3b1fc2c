/*
 * Holds the title text view of a section header row, found by its id in the header layout.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

public class MailComposeHeaderViewHolder extends RecyclerView.ViewHolder {

    final TextView tvTitle;

    MailComposeHeaderViewHolder(View view) {
        super(view);

        tvTitle = (TextView) view.findViewById(R.id.tvHeaderTitle);
    }
}
