/*
 * Holds the single avatar ImageView that makes up a teacher pick-list item.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

class TeacherListViewHolder extends RecyclerView.ViewHolder {
    ImageView avatar;

    TeacherListViewHolder(View itemView) {
        super(itemView);
        avatar = (ImageView) itemView.findViewById(R.id.avatar);
    }
}
