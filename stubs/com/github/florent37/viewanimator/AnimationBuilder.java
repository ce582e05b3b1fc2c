// Stand-in for ViewAnimator's AnimationBuilder (com.github.florent37.viewanimator), not served.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {
    private final View view;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = 1000, startDelay;
    private int repeatCount;
    private TimeInterpolator interpolator;

    AnimationBuilder(View view) { this.view = view; }

    private AnimationBuilder property(String name, float... values) {
        animators.add(ObjectAnimator.ofFloat(view, name, values));
        return this;
    }

    public AnimationBuilder translationY(float... y) { return property("translationY", y); }

    public AnimationBuilder alpha(float... a) { return property("alpha", a); }

    public AnimationBuilder duration(long ms) { duration = ms; return this; }

    public AnimationBuilder startDelay(long ms) { startDelay = ms; return this; }

    public AnimationBuilder repeatCount(int count) { repeatCount = count; return this; }

    public AnimationBuilder decelerate() { interpolator = new DecelerateInterpolator(); return this; }

    public AnimationBuilder accelerate() { interpolator = new AccelerateInterpolator(); return this; }

    private AnimationBuilder scale(float... s) { return property("scaleX", s).property("scaleY", s); }

    public AnimationBuilder bounceIn() { return alpha(0, 1, 1, 1).scale(0.3f, 1.05f, 0.9f, 1); }

    public AnimationBuilder bounceOut() { return alpha(1, 1, 1, 0).scale(1, 0.9f, 1.05f, 0.3f); }

    public AnimationBuilder fadeIn() { return alpha(0, 0.25f, 0.5f, 0.75f, 1); }

    public AnimationBuilder fadeOut() { return alpha(1, 0.75f, 0.5f, 0.25f, 0); }

    public AnimationBuilder flipVertical() { return property("rotationX", 0, 360); }

    public AnimationBuilder tada() {
        return scale(1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1)
                .property("rotation", 0, -3, -3, 3, -3, 3, -3, 3, -3, 0);
    }

    public AnimationBuilder pulse() { return scale(1, 1.1f, 1); }

    public AnimationBuilder bounce() { return property("translationY", 0, 0, -30, 0, -15, 0, 0); }

    public AnimationBuilder flash() { return alpha(1, 0, 1, 0, 1); }

    public ViewAnimator start() {
        for (Animator a : animators) ((ValueAnimator) a).setRepeatCount(repeatCount);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.setStartDelay(startDelay);
        if (interpolator != null) set.setInterpolator(interpolator);
        return new ViewAnimator(set).start();
    }
}
