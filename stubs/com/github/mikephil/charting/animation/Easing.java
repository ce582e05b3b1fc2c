// Stand-in for MPAndroidChart's Easing (com.github.mikephil.charting), not served.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction EaseInOutQuad = t -> (t *= 2) < 1 ? 0.5f * t * t : -0.5f * ((t - 1) * (t - 3) - 1);
}
