// Stands in for chatkit's MessageHolders (the app's fork: static player list, zoom/image listener); rows are built in code.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MessageHolders {
    public static List<SimpleExoPlayer> simpleExoPlayerList = new ArrayList<>();

    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemZoomClick(String urlVideo, double ratio);

        void onImageClick(List<String> imageUrl, int position);

        void onLongClickImage(IMessage message, int position);

        void onLongClickVideo(IMessage message);
    }

    public void setOnZoomClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Builds each row in code on every bind: it clears the old children and adds new avatar,
     * bubble, image, video and text views. chatkit's own MessageHolders instead creates view
     * holders from its default or configured layouts and binds those.
     */
    void bind(LinearLayout row, IMessage message, boolean outcoming, ImageLoader imageLoader) {
        Context context = row.getContext();
        int dp = (int) context.getResources().getDisplayMetrics().density;
        row.removeAllViews();
        row.setGravity(outcoming ? Gravity.END : Gravity.START);
        if (!outcoming) {
            ImageView avatar = new ImageView(context);
            row.addView(avatar, new LinearLayout.LayoutParams(36 * dp, 36 * dp));
            imageLoader.loadImage(avatar, message.getUser().getAvatar(), null);
        }
        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setPadding(8 * dp, 6 * dp, 8 * dp, 6 * dp);
        bubble.setBackgroundColor(outcoming ? 0xFFD6EEFF : 0xFFEEEEEE);
        row.addView(bubble);

        if (message instanceof MessageContentType.Reply && ((MessageContentType.Reply) message).getRefMessage() != null) {
            IMessage ref = ((MessageContentType.Reply) message).getRefMessage();
            addText(bubble, "| " + ref.getUser().getName() + ": " + ref.getText(), Color.GRAY);
        }
        if (message instanceof MessageContentType.Image && ((MessageContentType.Image) message).getImages() != null) {
            List<String> images = ((MessageContentType.Image) message).getImages();
            for (int i = 0; i < images.size(); i++) {
                int position = i;
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bubble.addView(image, new LinearLayout.LayoutParams(160 * dp, 160 * dp));
                imageLoader.loadImage(image, images.get(i), null);
                image.setOnClickListener(v -> itemClickListener.onImageClick(images, position));
                image.setOnLongClickListener(v -> {
                    itemClickListener.onLongClickImage(message, position);
                    return true;
                });
            }
        }
        if (message instanceof MessageContentType.Video && ((MessageContentType.Video) message).getVideoUrl() != null) {
            MessageContentType.Video video = (MessageContentType.Video) message;
            FrameLayout frame = new FrameLayout(context);
            frame.setBackgroundColor(Color.BLACK);
            ImageView thumb = new ImageView(context);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.addView(thumb);
            TextView play = new TextView(context);
            play.setText("\u25B6");
            play.setTextColor(Color.WHITE);
            frame.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            bubble.addView(frame, new LinearLayout.LayoutParams(200 * dp, 150 * dp));
            imageLoader.loadImage(thumb, video.getVideoThumbUrl(), null);
            frame.setOnClickListener(v -> itemClickListener.onItemZoomClick(video.getVideoUrl(), video.getVideoRatio()));
            frame.setOnLongClickListener(v -> {
                itemClickListener.onLongClickVideo(message);
                return true;
            });
        }
        if (message.getText() != null && !message.getText().isEmpty()) {
            addText(bubble, message.getText(), Color.BLACK);
        }
        if (message.getCreatedAt() != null) {
            addText(bubble, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(message.getCreatedAt()), Color.GRAY);
        }
    }

    private static void addText(LinearLayout parent, String text, int color) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(color);
        parent.addView(view);
    }
}
