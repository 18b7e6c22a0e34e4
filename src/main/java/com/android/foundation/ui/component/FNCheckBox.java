/*
 * A CheckBox with only the inflation constructor and no added behaviour.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The app's check box.
 */
public class FNCheckBox extends CheckBox {

    public FNCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
