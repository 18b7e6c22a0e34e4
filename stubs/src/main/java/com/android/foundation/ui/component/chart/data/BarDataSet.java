// Plain stand-in for the chart library (relocated into the framework, served by no registry):
// only what the app's trend report screens call.
package com.android.foundation.ui.component.chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Bars of one series. Single-value bars take the colours by entry; stacked bars take them by
 * stack position, and the legend names each stack position by its stack label.
 */
public class BarDataSet extends DataSet<BarEntry> {

    private String[] stackLabels;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setColors(List<Integer> colors) {
        this.colors = new ArrayList<>(colors);
    }

    public void setStackLabels(String[] labels) {
        stackLabels = labels;
    }

    public String[] getStackLabels() {
        return stackLabels;
    }
}
