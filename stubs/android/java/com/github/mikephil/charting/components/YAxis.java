// Stand-in for MPAndroidChart's YAxis: a value axis; all its settings live in AxisBase.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
