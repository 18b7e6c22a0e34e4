/*
 * Subclasses EditText without adding behavior; its one constructor passes context and layout
 * attributes straight to EditText.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text entry field.
 */
public class FNEditText extends EditText {

    public FNEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
