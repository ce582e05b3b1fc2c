/*
 * Shows each image URL of one timeline post as a list item whose height follows the screen width,
 * loading the picture with Glide while a spinner shows. Tapping an item does one of two things. If
 * the post's first file is in the "Video" group, it opens that file in the video viewer. Otherwise
 * it opens a full-screen, zoomable gallery of all the post's images, starting at the tapped one.
 * As the gallery pages, a change listener fills the current overlay view with the image URL as
 * share text, the author's role, class, photo and name, and a reformatted creation time.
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
import com.ixmenia.cyc.Activity.DetailTeacherTimelineActivity;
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

public class TeacherTimelineContentAdapter extends RecyclerView.Adapter<TeacherTimelineContentViewHolder> {

    /**
     * The single post being shown. Its image list gives the item count, and its ratio list is read
     * at the same index, so the ratio list must hold at least as many entries as the image list.
     */
    private TimelineResultData data;
    /**
     * The hosting activity. It supplies the window width, ties the Glide requests to its
     * lifecycle, provides the fallback drawable and is the context for the viewers opened on tap.
     */
    private DetailTeacherTimelineActivity context;

    /**
     * Overlay of the most recently opened gallery. Each tap replaces it, and the change listener
     * reads this field when it runs rather than when it was built, so it writes to the newest
     * overlay.
     */
    private ImageOverlayView overlayView;

    public TeacherTimelineContentAdapter(TimelineResultData data, DetailTeacherTimelineActivity context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public TeacherTimelineContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false so RecyclerView attaches the row itself; every item
        // uses the same photo layout.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_photo_timeline_list, viewGroup, false);
        return new TeacherTimelineContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TeacherTimelineContentViewHolder holder, final int position) {
        // The item height is the display width times this image's ratio: a 1080 px wide display
        // and a ratio of 0.75 give 810 px, and the int cast drops any fraction.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        RelativeLayout contener = holder.container;
        ViewGroup.LayoutParams layoutParams = contener.getLayoutParams();
        layoutParams.height = (int) (width * data.getImageRatios().get(position));
        contener.setLayoutParams(layoutParams);

        String url = data.getImageLists().get(position);

        // Both the source and the transformed image are kept in the disk cache, so rebinding a
        // recycled row can load from disk.
        Glide.with(context).load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Hides the spinner and shows the placeholder on failure. Returning true
                        // keeps Glide from replacing it with its own error drawable.
                        holder.spin.setVisibility(View.GONE);
                        holder.photo.setImageDrawable(context.getDrawable(R.drawable.default_source));
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false after setting the drawable by hand still lets Glide
                        // deliver the resource to the target as usual.
                        holder.spin.setVisibility(View.GONE);
                        holder.photo.setImageDrawable(resource);
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.photo);
        // Only the first file decides the mode, and "Video" must match exactly, case included. In
        // that case every item plays that same file, whatever position was tapped. Any other
        // group, or an empty file list, opens the gallery instead.
        if (data.getFiles().size() > 0) {
            if (data.getFiles().get(0).getFileGroup().equals("Video")) {
                holder.imvPlayVideo.setVisibility(View.VISIBLE);
                holder.photo.setOnClickListener(v -> {
                    VideoViewerActivity.open(context, data.getFiles().get(0).getPath());
                });
            } else {
                holder.imvPlayVideo.setVisibility(View.GONE);
                holder.photo.setOnClickListener(v -> {
                    // A fresh overlay and image list are built on each tap, and every image
                    // carries the post's text as its description.
                    overlayView = new ImageOverlayView(context);
                    List<CustomImage> images = new ArrayList<>();

                    for (String imageUrl : data.getImageLists()) {
                        images.add(new CustomImage(imageUrl, data.getContent()));
                    }
                    // The start position lines up with the tapped item because the gallery list is
                    // built from the same URLs in the same order.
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
     * Builds the listener the gallery runs each time image i is shown. It copies the post's author
     * details into the overlay and sets the share text to that image's URL.
     */
    private ImageViewer.OnImageChangeListener getImageChangeListener(List<CustomImage> images, TimelineResultData data) {
        return i -> {
            CustomImage image = images.get(i);
            overlayView.setShareText(image.getUrl());
            overlayView.setDescription(data.getRoleName() + " - " + data.getClassName());
            overlayView.setAvatar(data.getUserPhotot());
            overlayView.setName(data.getUserName());
            // The creation time is parsed as year-month-day, a literal T, then hour:minute:second,
            // and shown as hour:minute - day/month in the default locale and time zone. Parsing
            // reads from the start of the string and ignores trailing text such as fractional
            // seconds.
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
        return data.getImageLists().size();
    }
}
