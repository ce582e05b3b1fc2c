/*
 * Holds the views of one eighth-level mail tree row, found by id once when the holder is created
 * so binding need not search the layout again.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

class MailComposeLevel8ViewHolder extends RecyclerView.ViewHolder{

    TextView title;
    ImageView dropdown, check;
    RecyclerView childRecycler;
    LinearLayout container;

    MailComposeLevel8ViewHolder(View v){
        super(v);
        title = v.findViewById(R.id.title);
        dropdown = v.findViewById(R.id.dropdown);
        check = v.findViewById(R.id.check);
        // Hosts the ninth-level rows that the adapter attaches.
        childRecycler = v.findViewById(R.id.tree_child);
        container = v.findViewById(R.id.container);
    }
}
