// Plain stand-in for the chart library (relocated into the framework, served by no registry):
// only what the app's trend report screens call.
package com.android.foundation.ui.component.chart.components;

/** The horizontal axis; its labels go below the plot when positioned at the bottom, else above. */
public class XAxis extends AxisBase {

    /** Where the axis labels are drawn. */
    public enum XAxisPosition {
        BOTTOM
    }

    /**
     * Null until set here, whereas the chart library defaults to TOP.
     */
    private XAxisPosition position;

    public void setPosition(XAxisPosition xAxisPosition) {
        position = xAxisPosition;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
