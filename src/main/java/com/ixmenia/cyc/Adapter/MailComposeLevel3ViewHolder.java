/*
 * Holds the views of one level-3 tree row, looked up by id once when the holder is built: title
 * text, arrow, check icon, nested RecyclerView for child rows and the clickable container, all
 * read and set directly by MailComposeLevel3Adapter.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

class MailComposeLevel3ViewHolder extends RecyclerView.ViewHolder{
    TextView title;
    ImageView dropdown;
    ImageView check;
    RecyclerView childRecycler;
    LinearLayout container;

    MailComposeLevel3ViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        dropdown = itemView.findViewById(R.id.dropdown);
        check = itemView.findViewById(R.id.check);
        childRecycler = itemView.findViewById(R.id.tree_child);
        container = itemView.findViewById(R.id.container);
    }
}
