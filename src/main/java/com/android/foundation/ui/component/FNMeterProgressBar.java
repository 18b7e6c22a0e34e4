/*
 * A progress bar in the platform horizontal style with its maximum fixed at 100, so setProgress
 * takes a percentage directly.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal meter of a percentage (0 to 100), set with setProgress.
 */
public class FNMeterProgressBar extends ProgressBar {

    public FNMeterProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
