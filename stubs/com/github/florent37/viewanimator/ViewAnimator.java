// Stand-in for ViewAnimator (com.github.florent37.viewanimator), not served: runs its builder's ObjectAnimators.
package com.github.florent37.viewanimator;

import android.animation.AnimatorSet;
import android.view.View;

public class ViewAnimator {
    private final AnimatorSet set;

    ViewAnimator(AnimatorSet set) { this.set = set; }

    public static AnimationBuilder animate(View view) { return new AnimationBuilder(view); }

    public ViewAnimator start() {
        set.start();
        return this;
    }

    public void cancel() { set.cancel(); }
}
