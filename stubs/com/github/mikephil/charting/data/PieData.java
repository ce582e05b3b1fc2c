// Stand-in for MPAndroidChart's PieData (com.github.mikephil.charting), not served.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class PieData {
    private final PieDataSet dataSet;
    private boolean drawValues = true;
    private ValueFormatter formatter = new ValueFormatter();
    private float textSize = 13f;
    private int textColor = Color.BLACK;

    public PieData(PieDataSet dataSet) { this.dataSet = dataSet; }

    public PieDataSet getDataSet() { return dataSet; }

    public void setDrawValues(boolean b) { drawValues = b; }

    public boolean isDrawValues() { return drawValues; }

    public void setValueFormatter(ValueFormatter f) { formatter = f; }

    public ValueFormatter getValueFormatter() { return formatter; }

    public void setValueTextSize(float sp) { textSize = sp; }

    public float getValueTextSize() { return textSize; }

    public void setValueTextColor(int color) { textColor = color; }

    public int getValueTextColor() { return textColor; }
}
