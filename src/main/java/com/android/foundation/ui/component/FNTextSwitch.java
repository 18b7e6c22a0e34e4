/*
 * Puts two equal-width labels side by side in code, with the off label on the left. The single
 * checked flag is drawn by changeSelection and reported by setChecked. reportPending holds a
 * report made before any listener existed and delivers it to the next listener that is set.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.android.foundation.util.FNUIUtil;

/**
 * A two-sided switch: the unchecked side's label (android:textOff) and the checked side's label
 * (android:textOn), the chosen side filled with the switch colour. A tap flips it and tells the
 * listener.
 */
public class FNTextSwitch extends LinearLayout {

    public interface OnSwitchChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    // android.R.attr.textOn comes before textOff, as obtainStyledAttributes needs ascending ids
    private static final int[] LABEL_ATTRS = {android.R.attr.textOn, android.R.attr.textOff};

    private final FNTextView offView;
    private final FNTextView onView;
    private int switchColor = Color.DKGRAY;
    private boolean checked;
    private boolean reportPending;
    private OnSwitchChangeListener listener;

    public FNTextSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A missing attribute gives null text, which leaves that label empty.
        TypedArray labels = context.obtainStyledAttributes(attrs, LABEL_ATTRS);
        onView = label(context, labels.getText(0));
        offView = label(context, labels.getText(1));
        labels.recycle();
        addView(offView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(onView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // A tap anywhere on the switch flips it and reports the change through setChecked.
        setOnClickListener(v -> setChecked(!checked));
        // Starts on the off side without reporting.
        changeSelection(false);
    }

    private static FNTextView label(Context context, CharSequence text) {
        FNTextView view = new FNTextView(context);
        int padding = FNUIUtil.dpToPx(6);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    /** Shows the given side without telling the listener. */
    public void changeSelection(boolean checked) {
        this.checked = checked;
        // The chosen side is filled with switchColor and written in white. The other side stays
        // clear, with its text in switchColor.
        onView.setBackgroundColor(checked ? switchColor : Color.TRANSPARENT);
        onView.setTextColor(checked ? Color.WHITE : switchColor);
        offView.setBackgroundColor(checked ? Color.TRANSPARENT : switchColor);
        offView.setTextColor(checked ? switchColor : Color.WHITE);
    }

    /**
     * Shows the given side and tells the listener; when none is set yet, the one set next is
     * told.
     */
    public void setChecked(boolean checked) {
        changeSelection(checked);
        // For example, setChecked(true) with no listener sets reportPending. A later
        // setOnSwitchChangeListener then calls onCheckedChanged(true) once. A call made while a
        // listener is set clears the flag.
        reportPending = listener == null;
        if (listener != null)
            listener.onCheckedChanged(checked);
    }

    public void changeSwitchColor(int color) {
        switchColor = color;
        // Redraws the current side in the new colour without reporting.
        changeSelection(checked);
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.listener = listener;
        // Setting a null listener keeps the pending report for the next non-null one.
        if (reportPending && listener != null) {
            reportPending = false;
            listener.onCheckedChanged(checked);
        }
    }
}
