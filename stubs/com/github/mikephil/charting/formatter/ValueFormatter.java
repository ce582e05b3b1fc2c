// Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting), not served.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class ValueFormatter {
    public String getFormattedValue(float value) { return new DecimalFormat("###,###,##0.0").format(value); }
}
