// Plain stand-in for the chart library (relocated into the framework, served by no registry):
// only what the app's trend report screens call.
package com.android.foundation.ui.component.chart.data;

import com.android.foundation.ui.component.chart.components.YAxis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What bar and line data sets share: the entries, the label named in the legend, the colours,
 * the y axis the set is drawn against and how its values are written.
 */
public class DataSet<T extends Entry> {

    private final List<T> entries;
    private final String label;
    protected List<Integer> colors = Collections.singletonList(0xFF888888);
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private float valueTextSize = 10f;
    private int valueTextColor = 0xFF000000;
    private boolean drawValues = true;

    public DataSet(List<T> entries, String label) {
        // The list is copied here, so later changes to the caller's list do not show; the chart
        // library keeps the list passed in.
        this.entries = new ArrayList<>(entries);
        this.label = label;
    }

    public List<T> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    /** The colour at the index, the colours repeating when there are fewer. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setAxisDependency(YAxis.AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    /** Size in sp of the value written at each entry. */
    public void setValueTextSize(float value) {
        valueTextSize = value;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setDrawValues(boolean flag) {
        drawValues = flag;
    }

    public boolean isDrawValues() {
        return drawValues;
    }
}
