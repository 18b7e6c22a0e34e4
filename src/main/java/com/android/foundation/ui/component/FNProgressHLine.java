/*
 * Builds a vertical layout in code: a header row of label and status text over a horizontal bar
 * with a maximum of 100. Both setValues forms end in the three-argument one, which writes all
 * three views.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A labelled horizontal progress line: the label and a status text ("3/12" or a given text) above
 * a bar of the percentage.
 */
public class FNProgressHLine extends LinearLayout {

    private final FNTextView labelView;
    private final FNTextView statusView;
    private final ProgressBar progressBar;

    public FNProgressHLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        labelView = new FNTextView(context);
        statusView = new FNTextView(context);
        // Width 0 with weight 1 gives the label the row's spare width, which pushes the status
        // text to the right end.
        header.addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(statusView);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The status text starts hidden, and callers show it with showTaskStatus(true).
        showTaskStatus(false);
    }

    /** value out of total: the bar shows value / total and the status reads "value/total". */
    public void setValues(int total, int value, String label) {
        // The percentage is integer arithmetic: total 12 and value 3 give 300 / 12 = 25, with the
        // status "3/12". A zero or negative total gives 0 instead of a division by zero.
        setValues(total > 0 ? value * 100 / total : 0, value + "/" + total, label);
    }

    public void setValues(int percentage, String status, String label) {
        progressBar.setProgress(percentage);
        statusView.setText(status);
        labelView.setText(label);
    }

    public void showTaskStatus(boolean show) {
        statusView.setVisibility(show ? VISIBLE : GONE);
    }
}
