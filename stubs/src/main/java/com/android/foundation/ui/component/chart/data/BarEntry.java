// Plain stand-in for the chart library (relocated into the framework, served by no registry):
// only what the app's trend report screens call.
package com.android.foundation.ui.component.chart.data;

/** One bar: a single value, or a stack of values drawn one on top of the other (y is their sum). */
public class BarEntry extends Entry {

    private final float[] yVals;

    public BarEntry(float x, float y) {
        super(x, y);
        yVals = null;
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        yVals = vals;
    }

    private static float sum(float[] vals) {
        float sum = 0;
        for (float val : vals)
            sum += val;
        return sum;
    }

    /** The stacked values, bottom first, or null for a single-value bar. */
    public float[] getYVals() {
        return yVals;
    }
}
