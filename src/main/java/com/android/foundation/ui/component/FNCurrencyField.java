/*
 * Centred text view that shows an amount in the default locale's currency format, or nothing.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.text.NumberFormat;

/**
 * An amount in the device's currency, for example "$1,250.00". An amount not yet answered shows
 * the hint instead.
 */
public class FNCurrencyField extends TextView {

    public FNCurrencyField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Shows the amount when isCompleted, else clears it so the hint shows; editable lets the text
     * be selected and changed in place.
     */
    public void setValue(float value, boolean editable, boolean isCompleted) {
        // The currency format is fetched on each call, so it follows the locale current at that
        // moment. When isCompleted is false the text is empty and the hint shows.
        setText(isCompleted ? NumberFormat.getCurrencyInstance().format(value) : "");
        // This only lets the text be selected and copied; a TextView takes no typed input.
        setTextIsSelectable(editable);
    }

    /** The amount's colour, telling whether it is in range. */
    public void setColor(int color) {
        setTextColor(color);
    }
}
