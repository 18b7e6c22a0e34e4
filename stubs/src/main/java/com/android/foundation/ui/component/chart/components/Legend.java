// Plain stand-in for the chart library (relocated into the framework, served by no registry):
// only what the app's trend report screens call.
package com.android.foundation.ui.component.chart.components;

/**
 * How the chart lays out its legend: at the bottom or top, rows centred or from the left,
 * entries in a row (wrapping to the next row when word wrap is on) or one per row.
 */
public class Legend {

    public enum LegendHorizontalAlignment {
        CENTER
    }

    public enum LegendVerticalAlignment {
        BOTTOM
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    /**
     * These three stay null until set here, whereas the chart library starts them at LEFT, BOTTOM
     * and HORIZONTAL.
     */
    private LegendHorizontalAlignment horizontalAlignment;
    private LegendVerticalAlignment verticalAlignment;
    private LegendOrientation orientation;
    private boolean wordWrapEnabled;

    public void setHorizontalAlignment(LegendHorizontalAlignment legendHorizontalAlignment) {
        horizontalAlignment = legendHorizontalAlignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment legendVerticalAlignment) {
        verticalAlignment = legendVerticalAlignment;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setOrientation(LegendOrientation legendOrientation) {
        orientation = legendOrientation;
    }

    public LegendOrientation getOrientation() {
        return orientation;
    }

    public void setWordWrapEnabled(boolean flag) {
        wordWrapEnabled = flag;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }
}
