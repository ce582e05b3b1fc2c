/*
 * Inflates its layout into itself, and setters fill the name, date, description and avatar views.
 * The share button sends whatever text setShareText last stored, as a plain-text send intent shown
 * through the system chooser.
 */
package com.ixmenia.cyc.Views;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixmenia.cyc.R;

/**
 * Lies over the photo viewer: who posted the photo, when, and a button to share its link.
 */
public class ImageOverlayView extends RelativeLayout {
    private final TextView tvName, tvDate, tvDescription;
    private final ImageView ivAvatar;
    /**
     * Read only when share is tapped, so it may be set any time after construction; until then it
     * is null.
     */
    private String sharingText;

    public ImageOverlayView(Context context) {
        super(context);
        inflate(context, R.layout.view_image_overlay, this);
        tvName = findViewById(R.id.overlay_name);
        tvDate = findViewById(R.id.overlay_date);
        tvDescription = findViewById(R.id.overlay_description);
        ivAvatar = findViewById(R.id.overlay_avatar);
        findViewById(R.id.overlay_share).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, sharingText);
            // The chooser has no title and is started from the view's own context.
            getContext().startActivity(Intent.createChooser(intent, null));
        });
    }

    public void setShareText(String text) {
        this.sharingText = text;
    }

    public void setDescription(String description) {
        tvDescription.setText(description);
    }

    public void setAvatar(String url) {
        // Glide shows the placeholder drawable while the image at url loads, and also when loading
        // fails, since no error drawable is set.
        Glide.with(getContext()).load(url).placeholder(R.drawable.parent_portrait).into(ivAvatar);
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    public void setDate(String date) {
        tvDate.setText(date);
    }
}
