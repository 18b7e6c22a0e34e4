// Plain stand-in for the chart library (relocated into the framework, served by no registry):
// only what the app's trend report screens call.
package com.android.foundation.ui.component.chart.data;

/** Bar data and line data shown in one chart; its sets and ranges are those of both. */
public class CombinedData extends ChartData<DataSet<? extends Entry>> {

    private BarData barData;
    private LineData lineData;

    public void setData(BarData data) {
        barData = data;
        collectDataSets();
    }

    public void setData(LineData data) {
        lineData = data;
        collectDataSets();
    }

    public BarData getBarData() {
        return barData;
    }

    public LineData getLineData() {
        return lineData;
    }

    private void collectDataSets() {
        dataSets.clear();
        if (barData != null)
            dataSets.addAll(barData.getDataSets());
        if (lineData != null)
            dataSets.addAll(lineData.getDataSets());
    }
}
