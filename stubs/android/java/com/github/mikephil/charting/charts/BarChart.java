// Stand-in for MPAndroidChart's BarChart: a View that draws one data set's bars with value and x
// labels, scaled from the left axis' minimum to the data maximum. It never zooms or animates.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;
import java.util.Locale;

public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description description = new Description();
    private BarData data;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** Removes the data. */
    public void clear() {
        data = null;
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /** Kept for callers; the right axis is not drawn. */
    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Redraws at once; there is no animation. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /**
     * Ignored, like the two setters below, so this stub never zooms; MPAndroidChart turns
     * double-tap zoom, pinch zoom and scaling on or off with them.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * No legend is drawn, while MPAndroidChart shows one with the data set's label by default.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        float w = getWidth() - getPaddingRight();
        float h = getHeight() - getPaddingBottom();
        paint.setColor(Color.BLACK);
        paint.setTextSize(10 * dp);
        if (data == null || data.getDataSet().getEntries().isEmpty()) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        List<BarEntry> entries = data.getDataSet().getEntries();
        float half = data.getBarWidth() / 2;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yLow = 0, yMax = -Float.MAX_VALUE;
        String[] labels = new String[entries.size()];
        float labelWidth = 0;
        IAxisValueFormatter formatter = xAxis.getValueFormatter();
        for (int i = 0; i < labels.length; i++) {
            BarEntry e = entries.get(i);
            xMin = Math.min(xMin, e.getX() - half);
            xMax = Math.max(xMax, e.getX() + half);
            yLow = Math.min(yLow, e.getY());
            yMax = Math.max(yMax, e.getY());
            labels[i] = formatter != null ? formatter.getFormattedValue(e.getX(), xAxis) : format(e.getX());
            if (labels[i] != null) labelWidth = Math.max(labelWidth, paint.measureText(labels[i]));
        }
        float yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : yLow;
        // The scale ends at the tallest bar with no headroom, where MPAndroidChart's y axis adds
        // space above the maximum by default.
        if (yMax <= yMin) yMax = yMin + 1;

        // Vertical bands: x labels (top or bottom), value text, plot.
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        float band = xAxis.isDrawLabelsEnabled() ? (float) (Math.abs(Math.sin(angle)) * labelWidth
                + Math.abs(Math.cos(angle)) * paint.getTextSize()) + 4 * dp : 0;
        boolean onTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float valueSize = data.getValueTextSize() * dp;
        float top = getPaddingTop() + valueSize + 4 * dp + (onTop ? band : 0);
        float bottom = h - (onTop ? 0 : band);
        float left = getPaddingLeft() + (axisLeft.isDrawLabelsEnabled()
                ? Math.max(paint.measureText(format(yMin)), paint.measureText(format(yMax))) + 4 * dp : 0);
        float sx = (w - left) / (xMax - xMin), sy = (bottom - top) / (yMax - yMin);

        paint.setStrokeWidth(dp);
        paint.setColor(Color.LTGRAY);
        // Always five lines splitting the plot into quarters, where MPAndroidChart puts grid lines
        // at its computed axis label values.
        for (int i = 0; axisLeft.isDrawGridLinesEnabled() && i <= 4; i++) {
            canvas.drawLine(left, bottom - i * (bottom - top) / 4, w, bottom - i * (bottom - top) / 4, paint);
        }
        for (int i = 0; xAxis.isDrawGridLinesEnabled() && i < labels.length; i++) {
            float x = left + (entries.get(i).getX() - xMin) * sx;
            canvas.drawLine(x, top, x, bottom, paint);
        }
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, onTop ? top : bottom, w, onTop ? top : bottom, paint);

        paint.setColor(Color.BLACK);
        // Only the minimum and maximum get labels here; MPAndroidChart spreads several labels
        // along the axis.
        if (axisLeft.isDrawLabelsEnabled()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(format(yMin), left - 2 * dp, bottom, paint);
            canvas.drawText(format(yMax), left - 2 * dp, top + paint.getTextSize(), paint);
        }
        float anchor = onTop ? top - valueSize - 6 * dp : bottom + 2 * dp;
        for (int i = 0; xAxis.isDrawLabelsEnabled() && i < labels.length; i++) {
            if (labels[i] == null) continue;
            canvas.save();
            canvas.translate(left + (entries.get(i).getX() - xMin) * sx, anchor);
            if (angle == 0) {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(labels[i], 0, onTop ? 0 : paint.getTextSize(), paint);
            } else {
                canvas.rotate(xAxis.getLabelRotationAngle());
                paint.setTextAlign(onTop ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(labels[i], 0, paint.getTextSize() / 3, paint);
            }
            canvas.restore();
        }

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(valueSize);
        float base = bottom - (Math.max(0, yMin) - yMin) * sy;
        for (BarEntry e : entries) {
            float yTop = bottom - (Math.min(Math.max(e.getY(), yMin), yMax) - yMin) * sy;
            paint.setColor(data.getDataSet().getColor());
            canvas.drawRect(left + (e.getX() - half - xMin) * sx, Math.min(yTop, base),
                    left + (e.getX() + half - xMin) * sx, Math.max(yTop, base), paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(format(e.getY()), left + (e.getX() - xMin) * sx, yTop - 2 * dp, paint);
        }

        String text = description.getText();
        if (text != null && !text.isEmpty()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(8 * dp);
            canvas.drawText(text, w - 4 * dp, h - 4 * dp, paint);
        }
    }

    private static String format(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.format(Locale.US, "%.1f", value);
    }
}
