/*
 * Shows the image URIs picked for a timeline post as thumbnails, each with a delete button.
 * Deleting removes that URI from the application-wide CYCApplication.photoPostUpload list. It then
 * asks PostTimelineActivity to rebuild the shown list through loadPickerSelectedList. The adapter
 * itself never changes its own data.
 */
package com.ixmenia.cyc.Adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.MVP.PostTimeline.PostTimelineActivity;
import com.ixmenia.cyc.R;

import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerViewHolder> {

    private PostTimelineActivity context;
    private List<Uri> data;


    public ImagePickerAdapter(PostTimelineActivity context, List<Uri> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ImagePickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_picker_list, parent, false);
        return new ImagePickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImagePickerViewHolder holder, int position) {
        // The image is loaded straight from the URI on the main thread by the ImageView.
        holder.content.setImageURI(data.get(position));

        holder.delete.setOnClickListener(view -> {
            // Removal is by URI equality from the shared upload list, not from this adapter's
            // list. The screen only changes once the activity reloads.
            CYCApplication.photoPostUpload.remove(data.get(position));
            context.loadPickerSelectedList();
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
