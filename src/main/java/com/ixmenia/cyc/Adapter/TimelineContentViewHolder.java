/*
 * Caches the views of one timeline content item: an image, a play-video icon, a container layout
 * and a SpinKit spinner. Each is looked up once by id from the view given to the constructor, so
 * binding code can reach them without searching the tree again.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;
import com.github.ybq.android.spinkit.SpinKitView;

class TimelineContentViewHolder extends RecyclerView.ViewHolder {
    ImageView photo;
    ImageView imvPlayVideo;
    RelativeLayout container;
    SpinKitView spin;

    TimelineContentViewHolder(@NonNull View itemView) {
        super(itemView);
        photo = itemView.findViewById(R.id.timeline_image_content);
        imvPlayVideo = itemView.findViewById(R.id.imv_play_video);
        container = itemView.findViewById(R.id.timeline_item_container);
        spin = itemView.findViewById(R.id.timeline_detail_spin);
    }
}
