/*
 * Custom view that paints a ring and a tick whose opacity follows progress, which is 0 when
 * unchecked and 1 when checked. setChecked records the new state at once. It then animates
 * progress over 200 ms or jumps straight to the end, and calls the listener only if the state
 * actually changed.
 */
package com.ixmenia.cyc.Objects;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round check box that draws its tick, animated on a tap. setChecked tells the listener.
 */
public class AnimCheckbox extends View {
    public interface OnCheckedChangeListener {
        void onChange(AnimCheckbox checkBox, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private float progress;
    private OnCheckedChangeListener listener;

    public AnimCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setOnClickListener(v -> setChecked(!checked, true));
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked, boolean animate) {
        // Computed before the assignment, so calling setChecked with the current state still
        // redraws or animates but does not notify the listener.
        boolean changed = this.checked != checked;
        this.checked = checked;
        if (animate) {
            // Starts from the current progress rather than from 0 or 1, so a tap during an
            // animation reverses from wherever the tick currently is.
            ValueAnimator animator = ValueAnimator.ofFloat(progress, checked ? 1f : 0f).setDuration(200);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = checked ? 1f : 0f;
            invalidate();
        }
        // The listener runs synchronously, before the animation has played out.
        if (changed && listener != null) listener.onChange(this, checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing uses the largest centred square. For a 120 by 80 view, size is 80, stroke is
        // 80/12 ≈ 6.67, and the ring radius is 40 - 6.67 ≈ 33.33, which keeps the stroke inside
        // the view.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        paint.setStrokeWidth(stroke);
        paint.setStyle(Paint.Style.STROKE);
        // The colour follows the new checked state, so it switches at once while the tick is still
        // fading.
        paint.setColor(checked ? Color.parseColor("#E53935") : Color.GRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2 - stroke, paint);
        if (progress > 0) {
            // These are the offsets of the square's top-left corner. For 120 by 80, l = 20 and t =
            // 0, and each tick point is a fraction of size measured from there.
            float l = (getWidth() - size) / 2, t = (getHeight() - size) / 2;
            Path tick = new Path();
            tick.moveTo(l + size * 0.28f, t + size * 0.52f);
            tick.lineTo(l + size * 0.44f, t + size * 0.68f);
            tick.lineTo(l + size * 0.72f, t + size * 0.36f);
            // Alpha scales with progress, so 0.5 gives 127. The next onDraw calls setColor with an
            // opaque colour, which resets the alpha for the ring.
            paint.setAlpha((int) (255 * progress));
            canvas.drawPath(tick, paint);
        }
    }
}
