/*
 * Builds a ViewPager in code with an inline PagerAdapter. Its pages are ImageViews made on demand
 * and filled by Glide from the url list. The list and start index come from the constructor into
 * final fields, and the pager jumps to that index once its adapter is set. Tapping any page
 * dismisses the whole dialog.
 */
package com.ixmenia.cyc.MVP.Chat.ChatDetail.ImageViewer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;

/**
 * Full-screen pager over the images of a chat message, opened on the tapped one. A tap closes it.
 */
public class ImageViewerFragment extends DialogFragment {
    private final List<String> urls;
    private final int position;

    public ImageViewerFragment(List<String> urls, int position) {
        this.urls = urls;
        this.position = position;
        // A full-screen black theme with no title bar. setStyle must run before the dialog is
        // created, and calling it in the constructor ensures that.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    /**
     * The no-argument form the framework uses when it recreates the fragment. It yields an empty
     * pager, because urls and position live only in fields.
     */
    public ImageViewerFragment() {
        this(Collections.emptyList(), 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(requireContext());
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is the ImageView itself, since instantiateItem returns
                // the view it added.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup parent, int index) {
                ImageView image = new ImageView(parent.getContext());
                image.setOnClickListener(v -> dismiss());
                // Tying Glide to this fragment cancels pending loads when the fragment is
                // destroyed.
                Glide.with(ImageViewerFragment.this).load(urls.get(index)).into(image);
                // A PagerAdapter must add its page view to the container itself.
                parent.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup parent, int index, @NonNull Object object) {
                // Drops pages that leave the offscreen window, so only a few ImageViews exist at
                // once.
                parent.removeView((View) object);
            }
        });
        // Must follow setAdapter, because with no adapter the call has no effect. An index past
        // the end is clamped to the last page; for example, 7 with 5 urls opens page 4.
        pager.setCurrentItem(position);
        return pager;
    }
}
