// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting), not served: draws its entries as slices.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float sp = getResources().getDisplayMetrics().scaledDensity;
    private PieData data;
    private boolean drawHole = true, usePercent, drawEntryLabels = true;
    private float entryLabelSize = 13f, phase = 1f;

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setDrawHoleEnabled(boolean b) { drawHole = b; }

    public void setUsePercentValues(boolean b) { usePercent = b; }

    public boolean isUsePercentValuesEnabled() { return usePercent; }

    public void setEntryLabelTextSize(float size) { entryLabelSize = size; }

    public Description getDescription() { return description; }

    public void setDrawEntryLabels(boolean b) { drawEntryLabels = b; }

    /**
     * Only clickability changes here, while MPAndroidChart's flag turns its touch gestures on or
     * off, such as rotating the pie and highlighting a tapped slice.
     */
    public void setTouchEnabled(boolean b) { setClickable(b); }

    /**
     * The legend and the description are kept but never drawn by this stub, while MPAndroidChart
     * draws both by default.
     */
    public Legend getLegend() { return legend; }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        a.setInterpolator(easing);
        a.addUpdateListener(v -> { phase = (float) v.getAnimatedValue(); invalidate(); });
        a.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, unlike MPAndroidChart, which shows its no-data
        // text in the chart.
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0;
        for (PieEntry e : entries) total += e.getValue();
        if (total <= 0) return;
        float r = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        RectF box = new RectF(cx - r, cy - r, cx + r, cy + r);
        float angle = 270;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360f * phase;
            paint.setColor(set.getColor(i));
            canvas.drawArc(box, angle, sweep, true, paint);
            double mid = Math.toRadians(angle + sweep / 2);
            float tr = drawHole ? r * 0.75f : r * 0.6f, tx = cx + (float) Math.cos(mid) * tr, ty = cy + (float) Math.sin(mid) * tr;
            if (data.isDrawValues()) {
                float v = usePercent ? entries.get(i).getValue() / total * 100f : entries.get(i).getValue();
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(data.getValueTextSize() * sp);
                canvas.drawText(data.getValueFormatter().getFormattedValue(v), tx, ty, paint);
                ty += paint.getTextSize();
            }
            if (drawEntryLabels && entries.get(i).getLabel() != null) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(entryLabelSize * sp);
                canvas.drawText(entries.get(i).getLabel(), tx, ty, paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r * 0.5f, paint);
        }
    }
}
