// Plain stand-in for the chart library (relocated into the framework, served by no registry):
// only what the app's trend report screens call.
package com.android.foundation.ui.component.chart.data;

import com.android.foundation.ui.component.chart.components.YAxis;

import java.util.ArrayList;
import java.util.List;

/** Data sets drawn together, with the range of their entries (read at the time of asking). */
public class ChartData<S extends DataSet<? extends Entry>> {

    protected final List<S> dataSets = new ArrayList<>();

    public List<S> getDataSets() {
        return dataSets;
    }

    /** Turns the writing of values at the entries on or off for every set held now. */
    public void setDrawValues(boolean flag) {
        for (S set : dataSets)
            set.setDrawValues(flag);
    }

    public int getEntryCount() {
        int count = 0;
        for (S set : dataSets)
            count += set.getEntries().size();
        return count;
    }

    public float getXMin() {
        return bound(true, false, null);
    }

    public float getXMax() {
        return bound(true, true, null);
    }

    /** Smallest y of the sets drawn against the axis on that side. */
    public float getYMin(YAxis.AxisDependency side) {
        return bound(false, false, side);
    }

    public float getYMax(YAxis.AxisDependency side) {
        return bound(false, true, side);
    }

    /** The smallest or largest x or y of the entries (of the sets on the side, when given); 0 with none. */
    private float bound(boolean x, boolean largest, YAxis.AxisDependency side) {
        float bound = largest ? -Float.MAX_VALUE : Float.MAX_VALUE;
        boolean found = false;
        for (S set : dataSets) {
            if (side != null && set.getAxisDependency() != side)
                continue;
            for (Entry entry : set.getEntries()) {
                float value = x ? entry.getX() : entry.getY();
                bound = largest ? Math.max(bound, value) : Math.min(bound, value);
                found = true;
            }
        }
        // This gives 0 when nothing matches, whereas the chart library falls back to the other
        // side's bound for a side with no sets.
        return found ? bound : 0;
    }
}
