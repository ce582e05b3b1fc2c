/*
 * Holds the views of one level-10 row, each found once by id in the constructor so that every bind
 * reuses them instead of searching the layout again; a view whose id the inflated layout lacks
 * stays null.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

class MailComposeLevel10ViewHolder extends RecyclerView.ViewHolder {
    LinearLayout container;
    TextView title;
    ImageView dropdown, check;
    RecyclerView childRecycler;

    MailComposeLevel10ViewHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        dropdown = itemView.findViewById(R.id.dropdown);
        check = itemView.findViewById(R.id.check);
        childRecycler = itemView.findViewById(R.id.tree_child);
        container = itemView.findViewById(R.id.container);
    }
}
