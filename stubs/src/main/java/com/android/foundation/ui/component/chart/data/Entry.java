// Plain stand-in for the chart library (relocated into the framework, served by no registry):
// only what the app's trend report screens call.
package com.android.foundation.ui.component.chart.data;

/** One point of a data set: its x position and y value. */
public class Entry {

    private float x;
    /**
     * Fixed here, whereas the chart library lets y be set.
     */
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    /** Moves the entry along the x axis (bar grouping does this). */
    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }
}
