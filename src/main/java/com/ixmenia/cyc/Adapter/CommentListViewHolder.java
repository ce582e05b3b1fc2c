/*
 * Holds the avatar, name, text and time views of one comment row, looked up once per inflated row.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

/**
 * Row views of item_comment_list on the parent's post detail.
 */
class CommentListViewHolder extends RecyclerView.ViewHolder {
    ImageView avatar;
    TextView name;
    TextView content;
    TextView time;

    /**
     * Looks the views up once here so binding a recycled row does no further searches.
     */
    CommentListViewHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.comment_avatar);
        name = itemView.findViewById(R.id.comment_name);
        content = itemView.findViewById(R.id.comment_content);
        time = itemView.findViewById(R.id.comment_time);
    }
}
