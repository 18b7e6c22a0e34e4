/*
 * A Button with only the inflation constructor and no added behaviour.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button.
 */
public class FNButton extends Button {

    public FNButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
