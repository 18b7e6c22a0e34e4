/*
 * Centred text view used for icons made of a single glyph, which comes from the text the caller
 * sets.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An icon drawn as text: its text is one glyph (an arrow, a clock, a tick) centred in the view.
 */
public class FNFontViewField extends TextView {

    public FNFontViewField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
