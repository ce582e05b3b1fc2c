/*
 * A ViewPager transform that shrinks and fades pages in step with their distance from the centre.
 * Each page pivots on its edge nearest the centre, at half its height.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AlphaAndScalePageTransformer implements ViewPager.PageTransformer {

    final float SCALE_MAX = 0.8f;
    final float ALPHA_MAX = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        // At position -0.5 the scale is 0.9 and the alpha 0.75; at ±1 they reach 0.8 and 0.5.
        float scale = position < 0 ? (1 + (1 - SCALE_MAX) * position) : (1 - (1 - SCALE_MAX) * position);
        float alpha = position < 0 ? 1 + (1 - ALPHA_MAX) * position : 1 - (1 - ALPHA_MAX) * position;
        if (position < 0) {
            view.setPivotX(view.getWidth());
            view.setPivotY(view.getHeight() / 2);

        } else {
            view.setPivotX(0);
            view.setPivotY(view.getHeight() / 2);
        }

        view.setScaleX(scale);
        view.setScaleY(scale);
        // Past ±2 the alpha turns negative, so its absolute value is used; for example 3 gives
        // -0.5, which shows as 0.5.
        view.setAlpha(Math.abs(alpha));
    }
}
