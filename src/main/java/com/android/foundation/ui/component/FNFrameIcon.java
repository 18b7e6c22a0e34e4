/*
 * Extends the centred glyph view with two setters: one paints an oval background behind the glyph,
 * the other colours the glyph itself.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import com.android.foundation.util.FNUIUtil;

/**
 * An icon glyph inside a round coloured frame, for example the add-comment button.
 */
public class FNFrameIcon extends FNFontViewField {

    public FNFrameIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The frame's colour, a colour resource id or a colour value. */
    public void setFrameColor(int colorRes) {
        FNUIUtil.setBackgroundOval(this, colorRes, colorRes, 0);
    }

    /** The glyph's colour, a colour resource id or a colour value. */
    public void setIconColor(int colorRes) {
        // colorOf turns the argument into a colour before it reaches setTextColor.
        setTextColor(FNUIUtil.colorOf(colorRes));
    }
}
