/*
 * A vertical tile of an image above a centred title, whose checked flag is visual only. Taps do
 * not toggle it; the caller sets the state, and setChecked redraws the background each time.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.android.foundation.util.FNUIUtil;

/**
 * A choice tile: an image above its title, framed in blue while checked.
 */
public class FNImageChoiceView extends LinearLayout {

    private final FNImageView imageView;
    private final FNTextView titleView;
    private boolean checked;

    public FNImageChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = FNUIUtil.dpToPx(8);
        setPadding(padding, padding, padding, padding);
        imageView = new FNImageView(context);
        titleView = new FNTextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(imageView);
        addView(titleView);
        // Called here so an unchecked tile shows its grey frame from the start.
        setChecked(false);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // The frame colour and the first dp size switch with checked (blue and 3 dp, or light grey
        // and 1 dp); white and 6 dp stay the same.
        FNUIUtil.setBackgroundRect(this, Color.WHITE, checked ? Color.rgb(21, 101, 192) : Color.LTGRAY,
                FNUIUtil.dpToPx(checked ? 3 : 1), FNUIUtil.dpToPx(6));
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
