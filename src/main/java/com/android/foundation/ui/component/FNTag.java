/*
 * A TextView styled in code as a centred white label on a rounded rectangle, grey until
 * changeColor supplies another colour.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.android.foundation.util.FNUIUtil;

/**
 * A small label on a rounded coloured background, for example a checklist's frequency or status.
 */
public class FNTag extends TextView {

    public FNTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = FNUIUtil.dpToPx(6);
        // Vertical padding is a third of the horizontal, by integer division of the pixel value.
        // For example, 18 px at the sides gives 6 px at the top and bottom.
        setPadding(padding, padding / 3, padding, padding / 3);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        changeColor(Color.GRAY);
    }

    public void setMessage(String message) {
        setText(message);
    }

    /** The background colour, a colour value or a colour resource id. */
    public void changeColor(int color) {
        FNUIUtil.setBackgroundRect(this, color, FNUIUtil.dpToPx(4));
    }
}
