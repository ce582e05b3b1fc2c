/*
 * Holds the checkbox image and the name text of one item_sick row for SickAdapter.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

class SickViewHolder extends RecyclerView.ViewHolder {
    ImageView imvCheckbox;
    TextView tvSickName;

    SickViewHolder(View itemView) {
        super(itemView);
        imvCheckbox = itemView.findViewById(R.id.check);
        tvSickName = itemView.findViewById(R.id.title);
    }
}
