// Plain stand-in for the chart library (relocated into the framework, served by no registry):
// only what the app's trend report screens call.
package com.android.foundation.ui.component.chart.data;

import java.util.Collections;
import java.util.List;

/** A line through the entries in their order, with a dot of the circle radius at each when above 0. */
public class LineDataSet extends DataSet<Entry> {

    /** How the points are joined: LINEAR, the one the chart draws, is straight segments. */
    public enum Mode {
        LINEAR
    }

    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private Mode mode = Mode.LINEAR;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setColor(int color) {
        colors = Collections.singletonList(color);
    }

    /** Width in dp. */
    public void setLineWidth(float value) {
        lineWidth = value;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /** Radius in dp. */
    public void setCircleRadius(float value) {
        // Stored as given, whereas the chart library ignores radii below 1.
        circleRadius = value;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }
}
