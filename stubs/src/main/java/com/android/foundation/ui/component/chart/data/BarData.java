// Plain stand-in for the chart library (relocated into the framework, served by no registry):
// only what the app's trend report screens call.
package com.android.foundation.ui.component.chart.data;

import java.util.Arrays;

/** Bar sets drawn with one bar width (in x units), side by side once grouped. */
public class BarData extends ChartData<BarDataSet> {

    /**
     * The chart library starts at 0.85 instead.
     */
    private float barWidth = 0.8f;

    public BarData(BarDataSet... dataSets) {
        this.dataSets.addAll(Arrays.asList(dataSets));
    }

    public void setBarWidth(float value) {
        barWidth = value;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /** Width of one group: each set's bar with its bar space, then the group space. */
    private float getGroupWidth(float groupSpace, float barSpace) {
        return dataSets.size() * (barWidth + barSpace) + groupSpace;
    }

    /**
     * Puts the i-th entry of every set side by side in group i. Groups follow each other from
     * fromX, one group width apart; a group starts with half the group space, then holds each
     * set's bar in turn with half the bar space on either side, and ends with the other half of
     * the group space. Each entry's x becomes the centre of its bar.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // The chart library throws when fewer than two sets are held; here grouping goes ahead
        // with any number.
        int groups = 0;
        for (BarDataSet set : dataSets)
            groups = Math.max(groups, set.getEntries().size());
        float groupWidth = getGroupWidth(groupSpace, barSpace);
        for (int i = 0; i < groups; i++) {
            float x = fromX + i * groupWidth + groupSpace / 2;
            for (BarDataSet set : dataSets) {
                x += barSpace / 2;
                if (i < set.getEntries().size())
                    set.getEntries().get(i).setX(x + barWidth / 2);
                x += barWidth + barSpace / 2;
            }
        }
    }
}
