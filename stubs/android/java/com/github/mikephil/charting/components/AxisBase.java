// Stand-in for MPAndroidChart's AxisBase: settings shared by the x and y axes.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {

    private boolean drawLabels = true;
    private boolean drawGridLines = true;
    private Float axisMinimum;
    private IAxisValueFormatter valueFormatter;

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** Fixes the lowest value of the axis instead of taking it from the data. */
    public void setAxisMinValue(float min) {
        axisMinimum = min;
    }

    /** The fixed minimum, or null when the data decides. */
    public Float getAxisMinimum() {
        return axisMinimum;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Null until set; the chart then prints the plain value. */
    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
