/*
 * Supplies the food-menu pager with one inflated page per entry in data, each showing its title
 * and its image loaded by Glide with full disk caching. A tap on a page asks
 * MonthlyFoodMenuActivity to show that page's photo. Each page View is itself the key object
 * returned to the pager, which is what isViewFromObject and destroyItem rely on.
 */
package com.ixmenia.cyc.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.Activity.MonthlyFoodMenuActivity;
import com.ixmenia.cyc.Model.ViewPagerItemBean;
import com.ixmenia.cyc.R;

import java.util.List;

/**
 * Pages of the monthly food menu: the menu photo and its dates. A tap opens the photo.
 */
public class MyPagerAdapter extends PagerAdapter {
    /**
     * Held as given. getCount reads its size, so after it changes the pager must be told before
     * new pages appear.
     */
    private final List<ViewPagerItemBean> data;
    private final MonthlyFoodMenuActivity context;

    public MyPagerAdapter(List<ViewPagerItemBean> data, MonthlyFoodMenuActivity context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching so the view can be added once by addView below, as the pager
        // expects.
        View view = LayoutInflater.from(context).inflate(R.layout.item_food_menu_page, container, false);
        ImageView image = view.findViewById(R.id.food_menu_image);
        ((TextView) view.findViewById(R.id.food_menu_title)).setText(data.get(position).getTitle_text());
        Glide.with(context).load(data.get(position).getImg_link()).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
        // The tap passes this page's position, the same index used for data.
        view.setOnClickListener(v -> context.showPhotoFood(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the View returned by instantiateItem, so removing it undoes the addView.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity check, because instantiateItem returns the page View itself as the key.
        return view == object;
    }
}
