// Stand-in for MPAndroidChart's BarData: one data set plus bar width and value text size.
package com.github.mikephil.charting.data;

public class BarData {

    private final BarDataSet dataSet;
    private float barWidth = 0.85f;
    private float valueTextSize = 9f;

    public BarData(BarDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }

    /** In x units; 1 makes neighbouring bars touch. */
    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
