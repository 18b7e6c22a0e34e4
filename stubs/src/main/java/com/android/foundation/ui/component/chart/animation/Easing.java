// Plain stand-in for the chart library (relocated into the framework, served by no registry):
// only what the app's trend report screens call.
package com.android.foundation.ui.component.chart.animation;

/** Easing curves named when a chart is animated. */
public class Easing {

    /** The easing of an animation's progress over its duration. */
    public enum EasingOption {
        EaseInOutSine
    }
}
