/*
 * Shows a list of bitmaps as rounded thumbnails in a RecyclerView, each with a close button. A tap
 * on a close button passes that item's position to the registered ItemClickListener. The adapter
 * itself never removes anything from the list.
 */
package com.ixmenia.cyc.MVP.Chat.ChatDetail.Adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.List;

public class ImageSendListAdapter extends RecyclerView.Adapter<ImageSendListAdapter.MyViewHolder> {
    /**
     * The caller's own list, not a copy. getItemCount and onBindViewHolder read it directly, so
     * changes to it must be followed by a notify call.
     */
    private List<Bitmap> mDataset;
    /**
     * Null until setOnItemClickListener is called, so close taps before then do nothing.
     */
    private ItemClickListener mClickListener;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView ivImageSend;
        public ImageView rivCloseImage;

        public MyViewHolder(View layout) {
            super(layout);
            ivImageSend = layout.findViewById(R.id.iv_video_send);
            rivCloseImage = layout.findViewById(R.id.riv_close_video);
        }
    }

    public ImageSendListAdapter(List<Bitmap> dataSet) {
        mDataset = dataSet;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    @Override
    public @NonNull
    ImageSendListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_send_image_list, parent, false);
        ImageSendListAdapter.MyViewHolder vh = new ImageSendListAdapter.MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ImageSendListAdapter.MyViewHolder holder, int position) {
        holder.ivImageSend.setImageBitmap(mDataset.get(position));
        // Set again on every bind because holders are recycled, and the listener must carry the
        // position the holder now shows.
        holder.rivCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onRemoveClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public interface ItemClickListener {
        void onRemoveClick(int position);
    }
}
