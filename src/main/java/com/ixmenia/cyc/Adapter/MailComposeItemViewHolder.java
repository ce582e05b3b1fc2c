/*
 * Holds a notice row's root view with its title and description text views, so the whole row and
 * its texts can be reached without lookups.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

public class MailComposeItemViewHolder extends RecyclerView.ViewHolder {

    final View rootView;
    final TextView tvHeader, tvContent;

    MailComposeItemViewHolder(View view) {
        super(view);

        rootView = view;

        tvHeader = view.findViewById(R.id.notice_title);
        tvContent = view.findViewById(R.id.notice_description);
    }
}
