// Plain stand-in for the chart library (relocated into the framework, served by no registry):
// only what the app's trend report screens call.
package com.android.foundation.ui.component.chart.data;

/** Line sets drawn together. */
public class LineData extends ChartData<LineDataSet> {

    public void addDataSet(LineDataSet lineDataSet) {
        dataSets.add(lineDataSet);
    }
}
