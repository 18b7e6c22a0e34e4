/*
 * A plain RadioButton subclass with no behaviour of its own, inflated from layouts like the
 * platform widget.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * The app's radio button.
 */
public class FNRadioButton extends RadioButton {

    public FNRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
