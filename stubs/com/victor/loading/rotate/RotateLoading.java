// Stand-in for RotateLoading (com.victor.loading.rotate), not served: two arcs that turn while started.
package com.victor.loading.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RotateLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private boolean started;
    private int angle;

    public RotateLoading(Context context) { this(context, null); }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        started = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        started = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) return;
        float s = paint.getStrokeWidth();
        box.set(s, s, getWidth() - s, getHeight() - s);
        // Draws two arcs of a fixed 100 degrees with no shadow, whereas RotateLoading's arcs also
        // grow and shrink as they turn.
        canvas.drawArc(box, angle, 100, false, paint);
        canvas.drawArc(box, angle + 180, 100, false, paint);
        angle = (angle + 10) % 360;
        postInvalidateOnAnimation();
    }
}
