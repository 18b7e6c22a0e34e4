/*
 * A horizontal row of a text view and a fixed down-arrow glyph, padded 8 dp on every side. Only
 * the display text is shown; the screen handles taps and keeps the chosen entry.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.android.foundation.util.FNUIUtil;

/**
 * A drop-down field: the chosen entry's text (or the hint while nothing is chosen) with a down
 * arrow. The screen opens its list on a tap and sets the choice back with setSelectedObject.
 */
public class FNDropDown extends LinearLayout {

    private final FNTextView textView;

    public FNDropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // dpToPx converts density-independent pixels to pixels for this screen.
        int padding = FNUIUtil.dpToPx(8);
        setPadding(padding, padding, padding, padding);
        textView = new FNTextView(context);
        FNTextView arrowView = new FNTextView(context);
        arrowView.setText("\u25BC");
        // Width 0 with weight 1 gives the text all the room the arrow leaves, so the arrow stays
        // at the right end.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(arrowView);
    }

    public void setHint(String hint) {
        textView.setHint(hint);
    }

    /** Shows the chosen entry by its text. */
    public void setSelectedObject(Object selected, String displayText) {
        textView.setText(displayText);
    }
}
