/*
 * Holds the views of one tree row: a title, a dropdown arrow, a check icon, a nested RecyclerView
 * for the row's children and a tappable container.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

class MailComposeLevel5ViewHolder extends RecyclerView.ViewHolder {

    TextView title;
    ImageView dropdown, check;
    RecyclerView childRecycler;
    LinearLayout container;

    /**
     * Looks each view up once by id so that binding can reuse them. If the inflated layout lacks
     * one of these ids, that field stays null.
     */
    MailComposeLevel5ViewHolder(@NonNull View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.title);
        dropdown = itemView.findViewById(R.id.dropdown);
        check = itemView.findViewById(R.id.check);
        childRecycler = itemView.findViewById(R.id.tree_child);
        container = itemView.findViewById(R.id.container);
    }
}
