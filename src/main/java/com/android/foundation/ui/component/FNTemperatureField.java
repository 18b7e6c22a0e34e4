/*
 * Builds a row in code: an edit field taking the spare width, and a padded unit label that starts
 * as white text on grey. The getters and setters reach those two views directly, and callers set
 * the unit's colours themselves.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.foundation.util.FNUIUtil;

/**
 * A temperature entry: the reading, signed and decimal, followed by its unit on a coloured
 * background that tells whether the reading is in range.
 */
public class FNTemperatureField extends LinearLayout {

    private final FNEditText valueView;
    private final FNTextView unitView;

    public FNTemperatureField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        valueView = new FNEditText(context, null);
        // The keyboard offers digits, a minus sign and a decimal point, so a reading like "-4.5"
        // can be typed.
        valueView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The Done key fires the listener given through setOnEditorActionListener.
        valueView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        valueView.setGravity(Gravity.CENTER);
        unitView = new FNTextView(context);
        int padding = FNUIUtil.dpToPx(8);
        unitView.setPadding(padding, padding, padding, padding);
        unitView.setTextColor(Color.WHITE);
        unitView.setBackgroundColor(Color.GRAY);
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(unitView);
    }

    public String getTempValue() {
        // Surrounding spaces are dropped: " 36.6 " gives "36.6".
        return valueView.getText().toString().trim();
    }

    public void setTempValue(String value) {
        valueView.setText(value);
    }

    /** Whether the reading can be typed here (otherwise it only shows). */
    public void setEditableTemp(boolean editable) {
        valueView.setEnabled(editable);
        // Focus is removed along with the enabled state, so a read-only reading cannot take the
        // cursor or bring up the keyboard.
        valueView.setFocusable(editable);
        valueView.setFocusableInTouchMode(editable);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        valueView.setOnEditorActionListener(listener);
    }

    public void setTemValueColor(int color) {
        // Takes a colour value, not a resource id.
        valueView.setTextColor(color);
    }

    public void setTempUnit(String unit) {
        unitView.setText(unit);
    }

    public void setTempUnitBackgroundColor(int color) {
        unitView.setBackgroundColor(color);
    }
}
