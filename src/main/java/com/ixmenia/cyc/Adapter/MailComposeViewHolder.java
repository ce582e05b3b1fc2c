/*
 * Holds the views of one first-level row of the recipient tree: its title, expand arrow, check
 * mark, container and the nested list for the next level.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

/**
 * Row views of the first level of the recipient tree (item_mail_compose_level_1).
 */
class MailComposeViewHolder extends RecyclerView.ViewHolder {
    View container;
    TextView title;
    ImageView dropdown, check;
    RecyclerView childRecycler;

    MailComposeViewHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        dropdown = itemView.findViewById(R.id.dropdown);
        check = itemView.findViewById(R.id.check);
        // The nested list inside the row that holds the row's children, one level down.
        childRecycler = itemView.findViewById(R.id.tree_child);
        container = itemView.findViewById(R.id.container);
    }
}
