// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting), not served.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private boolean enabled = true;
    private LegendVerticalAlignment vertical = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontal = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;

    public void setVerticalAlignment(LegendVerticalAlignment v) { vertical = v; }

    public void setHorizontalAlignment(LegendHorizontalAlignment h) { horizontal = h; }

    public void setOrientation(LegendOrientation o) { orientation = o; }

    /**
     * Ignored in this stub, unlike MPAndroidChart, where it decides whether the legend sits inside
     * the chart area.
     */
    public void setDrawInside(boolean b) { }

    public void setEnabled(boolean b) { enabled = b; }
}
