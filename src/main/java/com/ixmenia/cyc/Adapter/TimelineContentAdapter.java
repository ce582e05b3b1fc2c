/*
 * Lists each image URL of one timeline post as an item whose height scales with the display width,
 * loaded through Glide with a spinner until it arrives. Tapping an item either plays the post's
 * first file, when that file is in the "Video" group, or opens a swipeable, zoomable gallery of
 * every image of the post, starting at the tapped one. A shared overlay field links the tap
 * handler and the gallery's change listener: the handler creates the overlay, and the listener
 * fills it with author details and a reformatted time as pages change.
 */
package com.ixmenia.cyc.Adapter;

import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixmenia.cyc.Activity.DetailTimelineActivity;
import com.ixmenia.cyc.MVP.VideoViewer.VideoViewerActivity;
import com.ixmenia.cyc.Model.CustomImage;
import com.ixmenia.cyc.Model.TimeLine.TimelineResultData;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Views.ImageOverlayView;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TimelineContentAdapter extends RecyclerView.Adapter<TimelineContentViewHolder> {

    /**
     * The post shown. Item count comes from its image list, and ratios are read by the same index,
     * so the ratio list needs at least as many entries.
     */
    private TimelineResultData data;
    /**
     * Activity used for the display width, the Glide lifecycle, the fallback drawable and opening
     * the viewers.
     */
    private DetailTimelineActivity context;

    /**
     * Replaced on every gallery tap. The change listener reads it when it runs, so updates go to
     * the overlay of the gallery opened last.
     */
    private ImageOverlayView overlayView;

    public TimelineContentAdapter(TimelineResultData data, DetailTimelineActivity context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public TimelineContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every item uses the same photo layout, with attachToRoot false so RecyclerView attaches
        // the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_photo_timeline_list, viewGroup, false);
        return new TimelineContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TimelineContentViewHolder holder, final int position) {
        // The row height is the width in pixels times the ratio at this position: width 720 and
        // ratio 1.5 give 1080 px. The int cast truncates fractions.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        RelativeLayout contener = holder.container;
        ViewGroup.LayoutParams layoutParams = contener.getLayoutParams();
        layoutParams.height = (int) (width * data.getImageRatios().get(position));
        contener.setLayoutParams(layoutParams);

        String url = data.getImageLists().get(position);

        // Caches both the source and the transformed image on disk for reloads of recycled rows.
        Glide.with(context).load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Both callbacks hide the spinner so it never stays visible after a
                        // finished load. Returning true keeps Glide from replacing the default
                        // picture with its own error drawable.
                        holder.spin.setVisibility(View.GONE);
                        holder.photo.setImageDrawable(context.getDrawable(R.drawable.default_source));
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Setting the drawable by hand and returning false still lets Glide finish
                        // the normal delivery to the photo view.
                        holder.spin.setVisibility(View.GONE);
                        holder.photo.setImageDrawable(resource);
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.photo);
        // The mode is chosen from the first file alone, with an exact, case-sensitive "Video"
        // match. Any other group, or an empty file list, falls through to the gallery.
        if (data.getFiles().size() > 0) {
            if (data.getFiles().get(0).getFileGroup().equals("Video")) {
                holder.imvPlayVideo.setVisibility(View.VISIBLE);
                // Every position opens the same first file's path, not a file tied to the tapped
                // item.
                holder.photo.setOnClickListener(v -> VideoViewerActivity.open(context, data.getFiles().get(0).getPath()));
            } else {
                holder.imvPlayVideo.setVisibility(View.GONE);
                holder.photo.setOnClickListener(v -> {
                    // Builds a new overlay and a new image list per tap, giving each image the
                    // post text as its description.
                    overlayView = new ImageOverlayView(context);
                    List<CustomImage> images = new ArrayList<>();

                    for (String imageUrl : data.getImageLists()) {
                        images.add(new CustomImage(imageUrl, data.getContent()));
                    }
                    // Opens at the tapped position; the image list keeps the URLs in adapter
                    // order, so the indices match.
                    new ImageViewer.Builder<>(context, images)
                            .setFormatter(CustomImage::getUrl)
                            .hideStatusBar(false)
                            .allowZooming(true)
                            .allowSwipeToDismiss(true)
                            .setOverlayView(overlayView)
                            .setStartPosition(position)
                            .setImageChangeListener(getImageChangeListener(images, data))
                            .show();
                });
            }
        } else {
            holder.imvPlayVideo.setVisibility(View.GONE);
            holder.photo.setOnClickListener(v -> {
                overlayView = new ImageOverlayView(context);
                List<CustomImage> images = new ArrayList<>();

                for (String imageUrl : data.getImageLists()) {
                    images.add(new CustomImage(imageUrl, data.getContent()));
                }
                new ImageViewer.Builder<>(context, images)
                        .setFormatter(CustomImage::getUrl)
                        .hideStatusBar(false)
                        .allowZooming(true)
                        .allowSwipeToDismiss(true)
                        .setOverlayView(overlayView)
                        .setStartPosition(position)
                        .setImageChangeListener(getImageChangeListener(images, data))
                        .show();
            });
        }
    }

    /**
     * Returns the callback run when the gallery shows image i. It sets the share text to that
     * image's URL and fills the overlay's description, avatar and name from the post.
     */
    private ImageViewer.OnImageChangeListener getImageChangeListener(List<CustomImage> images, TimelineResultData data) {
        return i -> {
            CustomImage image = images.get(i);
            overlayView.setShareText(image.getUrl());
            overlayView.setDescription(data.getRoleName() + " - " + data.getClassName());
            overlayView.setAvatar(data.getUserPhotot());
            overlayView.setName(data.getUserName());
            // The input pattern expects date, a literal T, then time to the second; the output
            // keeps only hour:minute and day/month in the default locale and zone. Parsing ignores
            // any text after the seconds.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm - dd/MM");
            String dateStr = null;
            try {
                dateStr = formatter1.format(formatter.parse(data.getCreateDate()));
                overlayView.setDate(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        };
    }

    @Override
    public int getItemCount() {
        // One item per image URL.
        return data.getImageLists().size();
    }
}
