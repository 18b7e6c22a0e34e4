/*
 * Builds in code an image next to a vertical stack of count over title, all padded by the same
 * amount. The row is horizontal until changeDirection switches it, and the image starts inside a
 * circle.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.android.foundation.util.FNUIUtil;

/**
 * A dashboard tile: an image, a count and a title, side by side or stacked.
 */
public class FNTileView extends LinearLayout {

    private final FNImageView imageView;
    private final FNTextView countView;
    private final FNTextView titleView;

    public FNTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centres the image and the texts inside the tile in either orientation.
        setGravity(Gravity.CENTER);
        int padding = FNUIUtil.dpToPx(8);
        setPadding(padding, padding, padding, padding);
        imageView = new FNImageView(context);
        imageView.setPadding(padding, padding, padding, padding);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        // Side padding only, which keeps the texts apart from the image when they sit beside it.
        texts.setPadding(padding, 0, padding, 0);
        countView = new FNTextView(context);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        titleView = new FNTextView(context);
        texts.addView(countView);
        texts.addView(titleView);
        addView(imageView);
        addView(texts);
        setImageCircleColor(true);
    }

    /** 0 puts the texts beside the image; any other value puts them under it. */
    public void changeDirection(int direction) {
        // LinearLayout defaults to horizontal, so without this call the texts stay beside the
        // image.
        setOrientation(direction == 0 ? HORIZONTAL : VERTICAL);
    }

    public void setCount(int count) {
        // The count is shown as plain digits: 7 gives "7".
        countView.setText(String.valueOf(count));
    }

    /** With true the image sits in a light grey circle; with false it stands alone. */
    public void setImageCircleColor(boolean circle) {
        if (circle)
            FNUIUtil.setBackgroundOval(imageView, Color.LTGRAY, Color.LTGRAY, 0);
        else
            imageView.setBackground(null);
    }

    public void setImageResource(int drawableRes) {
        imageView.setImageResource(drawableRes);
    }

    public void setTitle(int stringRes) {
        // Takes a string resource id, not the text itself.
        titleView.setText(stringRes);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleTextFontSize(int dimenRes) {
        // The dimension is applied as pixels, with no further scaling.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FNUIUtil.getDimension(dimenRes));
    }
}
