// Stand-in for FrescoImageViewer (com.stfalcon.frescoimageviewer), not served: a full-screen dialog paging its images, loaded with Glide.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.List;

public class ImageViewer<T> {
    public interface Formatter<T> {
        String format(T t);
    }

    public interface OnImageChangeListener {
        void onImageChange(int position);
    }

    private final Builder<T> b;
    private final Dialog dialog;

    private ImageViewer(Builder<T> b) {
        this.b = b;
        Context c = b.context;
        dialog = new Dialog(c, b.hideStatusBar ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
        FrameLayout root = new FrameLayout(c);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(c);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return b.images.size(); }
            @Override public boolean isViewFromObject(View v, Object o) { return v == o; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(c);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Loads each page with Glide into a plain ImageView, while FrescoImageViewer uses
                // Fresco's drawee views.
                Glide.with(c).load(url(position)).into(image);
                return image;
            }
            @Override public void destroyItem(ViewGroup container, int position, Object o) { container.removeView((View) o); }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) { if (b.changeListener != null) b.changeListener.onImageChange(position); }
        });
        // Dismisses only on release after a vertical drag longer than a quarter of the pager's
        // height. The image does not follow the finger as it does in FrescoImageViewer.
        if (b.swipeToDismiss) pager.setOnTouchListener(new View.OnTouchListener() {
            float x0, y0;
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) { x0 = e.getX(); y0 = e.getY(); }
                else if (e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(e.getY() - y0) > v.getHeight() / 4f
                        && Math.abs(e.getY() - y0) > Math.abs(e.getX() - x0)) dialog.dismiss();
                return false;
            }
        });
        root.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (b.overlay != null) root.addView(b.overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(root);
        pager.setCurrentItem(b.start, false);
    }

    private String url(int position) {
        T item = b.images.get(position);
        return b.formatter != null ? b.formatter.format(item) : String.valueOf(item);
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private Formatter<T> formatter;
        private boolean hideStatusBar = true, swipeToDismiss = true;
        private View overlay;
        private int start;
        private OnImageChangeListener changeListener;

        public Builder(Context context, List<T> images) {
            this.context = context;
            this.images = images;
        }

        public Builder<T> setFormatter(Formatter<T> formatter) { this.formatter = formatter; return this; }

        public Builder<T> hideStatusBar(boolean hide) { hideStatusBar = hide; return this; }

        /**
         * The flag is ignored and images here cannot be zoomed, whereas FrescoImageViewer allows
         * pinch zoom by default.
         */
        public Builder<T> allowZooming(boolean zoom) { return this; }

        public Builder<T> allowSwipeToDismiss(boolean swipe) { swipeToDismiss = swipe; return this; }

        public Builder<T> setOverlayView(View view) { overlay = view; return this; }

        public Builder<T> setStartPosition(int position) { start = position; return this; }

        public Builder<T> setImageChangeListener(OnImageChangeListener l) { changeListener = l; return this; }

        public ImageViewer<T> show() {
            ImageViewer<T> viewer = new ImageViewer<>(this);
            viewer.dialog.show();
            if (changeListener != null && !images.isEmpty()) changeListener.onImageChange(start);
            return viewer;
        }
    }
}
