/*
 * Holds the thumbnail and delete-button image views of one picked-image row.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

class ImagePickerViewHolder extends RecyclerView.ViewHolder {

    ImageView content, delete;

    ImagePickerViewHolder(View view) {
        super(view);

        content = view.findViewById(R.id.content);
        delete = view.findViewById(R.id.delete);
    }
}
