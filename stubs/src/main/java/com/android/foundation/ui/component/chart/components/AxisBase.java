// Plain stand-in for the chart library (relocated into the framework, served by no registry):
// only what the app's trend report screens call.
package com.android.foundation.ui.component.chart.components;

import com.android.foundation.ui.component.chart.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of one chart axis and the range it shows: a minimum or maximum set by the caller
 * wins, otherwise the chart gives the range of its data.
 */
public class AxisBase {

    private float axisMinimum, axisMaximum;
    private boolean customMinimum, customMaximum;
    private float min, max = 1;
    private float granularity;
    private boolean enabled = true, drawLabels = true, drawGridLines = true;
    private IAxisValueFormatter valueFormatter;

    public void setAxisMinimum(float value) {
        axisMinimum = value;
        customMinimum = true;
    }

    public void setAxisMaximum(float value) {
        axisMaximum = value;
        customMaximum = true;
    }

    /** Smallest step between two labels. */
    public void setGranularity(float value) {
        granularity = value;
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawLabels(boolean flag) {
        drawLabels = flag;
    }

    public boolean isDrawLabels() {
        return drawLabels;
    }

    public void setDrawGridLines(boolean flag) {
        drawGridLines = flag;
    }

    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Sets the shown range from the data's range, keeping the bounds the caller set. */
    public void setDataRange(float dataMin, float dataMax) {
        min = customMinimum ? axisMinimum : dataMin;
        max = customMaximum ? axisMaximum : dataMax;
        if (max <= min)
            max = min + 1;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    /**
     * Values to label inside the range: multiples of a round step (1, 2 or 5 times a power of
     * ten, and a multiple of the granularity) that gives at most about maxCount labels.
     */
    public List<Float> getTickValues(int maxCount) {
        float step = roundStep((max - min) / Math.max(1, maxCount));
        if (granularity > 0)
            step = Math.max(granularity, (float) Math.ceil(step / granularity) * granularity);
        List<Float> ticks = new ArrayList<>();
        float first = (float) Math.ceil(min / step) * step;
        for (int i = 0; first + i * step <= max + step / 1000; i++)
            ticks.add(first + i * step);
        return ticks;
    }

    private static float roundStep(float raw) {
        if (!(raw > 0))
            return 1;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double ratio = raw / magnitude;
        return (float) ((ratio <= 1 ? 1 : ratio <= 2 ? 2 : ratio <= 5 ? 5 : 10) * magnitude);
    }

    /** The label for a value: from the caller's formatter, else the number with up to two decimals. */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null)
            return valueFormatter.getFormattedValue(value, this);
        float rounded = Math.round(value * 100) / 100f;
        return rounded == (long) rounded ? String.valueOf((long) rounded) : String.valueOf(rounded);
    }
}
