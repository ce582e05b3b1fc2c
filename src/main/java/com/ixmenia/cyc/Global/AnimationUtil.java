/*
 * Animates a view's layout height between two pixel values over 500 ms with ease-in-out timing.
 */
package com.ixmenia.cyc.Global;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class AnimationUtil {

    public static void changeHeight(View target, int startHeight, int finalHeight) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, finalHeight)
                .setDuration(500L);
        // Each frame writes the value into the view's existing LayoutParams and asks for a new
        // layout, so the target must already have LayoutParams.
        valueAnimator.addUpdateListener(animation -> {
            Integer value = (Integer) animation.getAnimatedValue();
            target.getLayoutParams().height = value;
            target.requestLayout();
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(valueAnimator);
        animatorSet.start();
    }
}
