/*
 * Three equal-width text segments are added in No, none, Yes order. setState repaints all three,
 * so the current state's segment is filled with its colour and white text while the others are
 * transparent with dark grey text. Taps never change the state themselves: they only call the
 * listener, and only when one is set, the view is enabled and setDisabledView has not been called.
 * No calls onNotCmpltAction and shows as INCOMPLETE; Yes calls onCmpltAction and shows as
 * COMPLETE.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.android.foundation.R;
import com.android.foundation.util.FNUIUtil;

/**
 * A three-way answer switch: No, none and Yes side by side, the current state's side filled (red,
 * grey or green). A tap on a side tells the listener which answer was picked; the listener sets the
 * state it accepts with setState.
 */
public class FNMultiOptionSwitch extends LinearLayout {

    public enum State {
        NONE, COMPLETE, INCOMPLETE
    }

    public interface OnComponentActionListener {
        void onCmpltAction();

        void onNoneAction();

        void onNotCmpltAction();
    }

    private final FNTextView noView;
    private final FNTextView noneView;
    private final FNTextView yesView;
    private State state = State.NONE;
    private boolean disabledView;
    private OnComponentActionListener listener;

    public FNMultiOptionSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        noView = option(context, R.string.fn_switch_no);
        noneView = option(context, R.string.fn_switch_none);
        yesView = option(context, R.string.fn_switch_yes);
        noView.setOnClickListener(v -> {
            if (canAct())
                listener.onNotCmpltAction();
        });
        noneView.setOnClickListener(v -> {
            if (canAct())
                listener.onNoneAction();
        });
        yesView.setOnClickListener(v -> {
            if (canAct())
                listener.onCmpltAction();
        });
        // Paints the starting state, so the middle segment is filled before any listener sets a
        // state.
        setState(State.NONE);
    }

    private FNTextView option(Context context, int textRes) {
        FNTextView view = new FNTextView(context);
        int padding = FNUIUtil.dpToPx(8);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(textRes);
        // Width 0 with weight 1 splits the row into three equal parts, whatever the label lengths.
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    private boolean canAct() {
        // Either the view's own enabled flag or disabledView blocks taps; only disabledView also
        // dims the row.
        return listener != null && isEnabled() && !disabledView;
    }

    public State getState() {
        return state;
    }

    /**
     * A null state matches no segment, so all three are left unfilled.
     */
    public void setState(State state) {
        this.state = state;
        paint(noView, state == State.INCOMPLETE, Color.rgb(198, 40, 40));
        paint(noneView, state == State.NONE, Color.GRAY);
        paint(yesView, state == State.COMPLETE, Color.rgb(46, 125, 50));
    }

    private static void paint(FNTextView view, boolean selected, int color) {
        view.setBackgroundColor(selected ? color : Color.TRANSPARENT);
        view.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
    }

    /** Greys the switch out; taps are ignored until setEnabledView. */
    public void setDisabledView() {
        disabledView = true;
        // Only the alpha of the whole row changes; the segment colours keep showing the current
        // state.
        setAlpha(0.5f);
    }

    public void setEnabledView() {
        disabledView = false;
        setAlpha(1f);
    }

    public void setOnActionListener(OnComponentActionListener listener) {
        this.listener = listener;
    }
}
