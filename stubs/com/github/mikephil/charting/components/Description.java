// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting), not served.
package com.github.mikephil.charting.components;

public class Description {
    boolean enabled = true;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
