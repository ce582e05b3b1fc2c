/*
 * Holds one photo item's views, looked up once from the timeline photo layout so that binds never
 * search the tree again.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;
import com.github.ybq.android.spinkit.SpinKitView;

class TeacherTimelineContentViewHolder extends RecyclerView.ViewHolder {
    ImageView photo;
    ImageView imvPlayVideo;
    RelativeLayout container;
    SpinKitView spin;

    /**
     * Binds the image, the play-video badge, the container whose height the adapters set, and the
     * loading spinner.
     */
    TeacherTimelineContentViewHolder(View itemView) {
        super(itemView);
        photo = itemView.findViewById(R.id.timeline_image_content);
        imvPlayVideo = itemView.findViewById(R.id.imv_play_video);
        container = itemView.findViewById(R.id.timeline_item_container);
        spin = itemView.findViewById(R.id.timeline_detail_spin);
    }
}
