// Stand-in for SparkButton (com.varunest.sparkbutton), not served: an image that toggles on click.
package com.varunest.sparkbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SparkButton extends FrameLayout {
    private final ImageView image;
    private int activeImage = android.R.drawable.btn_star_big_on, inactiveImage = android.R.drawable.btn_star_big_off;
    private boolean checked;
    private SparkEventListener listener;

    public SparkButton(Context context) { this(context, null); }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("sparkbutton_activeImage".equals(attrs.getAttributeName(i))) activeImage = attrs.getAttributeResourceValue(i, activeImage);
            if ("sparkbutton_inActiveImage".equals(attrs.getAttributeName(i))) inactiveImage = attrs.getAttributeResourceValue(i, inactiveImage);
        }
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        image.setImageResource(inactiveImage);
        setOnClickListener(v -> {
            setChecked(!checked);
            final boolean state = checked;
            if (listener != null) listener.onEvent(image, state);
            // Only scales the image up from 0.2, whereas SparkButton also animates a circle and
            // dots around the image.
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(image, "scaleX", 0.2f, 1f), ObjectAnimator.ofFloat(image, "scaleY", 0.2f, 1f));
            set.setDuration(300).addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationStart(Animator a) { if (listener != null) listener.onEventAnimationStart(image, state); }
                @Override public void onAnimationEnd(Animator a) { if (listener != null) listener.onEventAnimationEnd(image, state); }
            });
            set.start();
        });
    }

    public void setEventListener(SparkEventListener listener) { this.listener = listener; }

    public boolean isChecked() { return checked; }

    public void setChecked(boolean checked) {
        this.checked = checked;
        image.setImageResource(checked ? activeImage : inactiveImage);
    }
}
