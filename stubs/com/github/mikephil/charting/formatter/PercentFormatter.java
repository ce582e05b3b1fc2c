// Stand-in for MPAndroidChart's PercentFormatter (com.github.mikephil.charting), not served.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

public class PercentFormatter extends ValueFormatter {
    private final PieChart chart;

    public PercentFormatter(PieChart chart) { this.chart = chart; }

    @Override
    public String getFormattedValue(float value) {
        // Unlike MPAndroidChart, which always adds " %" here, this adds it only when the chart
        // uses percent values.
        return super.getFormattedValue(value) + (chart.isUsePercentValuesEnabled() ? " %" : "");
    }
}
