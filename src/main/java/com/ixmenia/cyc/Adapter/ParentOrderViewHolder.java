/*
 * Holds the clickable selection container and the order-number text of one item_parent_order row.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

class ParentOrderViewHolder extends RecyclerView.ViewHolder {
    LinearLayout selection;
    TextView title;

    ParentOrderViewHolder(View itemView) {
        super(itemView);
        selection = itemView.findViewById(R.id.parent_order_selection);
        title = itemView.findViewById(R.id.parent_order);
    }
}
