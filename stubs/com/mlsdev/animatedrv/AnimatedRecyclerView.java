// Stand-in for AnimatedRecyclerView (com.mlsdev.animatedrv), not served: a RecyclerView with a layout animation.
package com.mlsdev.animatedrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AnimatedRecyclerView extends RecyclerView {
    public AnimatedRecyclerView(Context context) { super(context); }

    public AnimatedRecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void notifyDataSetChanged() {
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
        scheduleLayoutAnimation();
    }

    public static class Builder {
        private final Context context;
        private int orientation = VERTICAL, layoutManagerType, animation, duration = -1;
        private boolean reverse;

        public Builder(Context context) { this.context = context; }

        public Builder orientation(int o) { orientation = o; return this; }

        public Builder layoutManagerType(int type) { layoutManagerType = type; return this; }

        public Builder animation(int animRes) { animation = animRes; return this; }

        public Builder animationDuration(int ms) { duration = ms; return this; }

        public Builder reverse(boolean r) { reverse = r; return this; }

        public AnimatedRecyclerView build() {
            AnimatedRecyclerView view = new AnimatedRecyclerView(context);
            view.setLayoutManager(layoutManagerType == 1 ? new GridLayoutManager(context, 2, orientation, reverse)
                    : new LinearLayoutManager(context, orientation, reverse));
            if (animation != 0) {
                LayoutAnimationController c = AnimationUtils.loadLayoutAnimation(context, animation);
                if (duration >= 0) c.getAnimation().setDuration(duration);
                view.setLayoutAnimation(c);
            }
            return view;
        }
    }
}
