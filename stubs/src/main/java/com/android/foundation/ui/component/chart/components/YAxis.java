// Plain stand-in for the chart library (relocated into the framework, served by no registry):
// only what the app's trend report screens call.
package com.android.foundation.ui.component.chart.components;

/** A vertical axis, on the left or right side of the plot; each data set is drawn against one. */
public class YAxis extends AxisBase {

    /** The side of the axis a data set is drawn against. */
    public enum AxisDependency {
        LEFT, RIGHT
    }
}
