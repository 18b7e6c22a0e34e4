/*
 * Stacks an initials label and a circular image view, both filling the frame. The image view is
 * added last so it draws over the initials, and setURL fills both from a single call.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.android.foundation.util.FNUIUtil;

/**
 * A user's round picture: the initials of the user's name on a coloured circle, covered by the
 * photo once it has loaded from the user's image URL.
 */
public class FNUserImage extends FrameLayout {

    private final FNTextView initialsView;
    private final FNImageView imageView;

    public FNUserImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialsView = new FNTextView(context);
        initialsView.setGravity(Gravity.CENTER);
        initialsView.setTextColor(Color.WHITE);
        FNUIUtil.setBackgroundOval(initialsView, Color.rgb(21, 101, 192), Color.rgb(21, 101, 192), 0);
        imageView = new FNImageView(context);
        imageView.setCircular(true);
        addView(initialsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The photo at imageUrl over the initials of name: "Jane Doe" gives "JD". */
    public void setURL(String imageUrl, String name) {
        initialsView.setText(initials(name));
        imageView.setURL(imageUrl, 0);
    }

    private static String initials(String name) {
        StringBuilder initials = new StringBuilder();
        if (name != null)
            for (String word : name.trim().split("\\s+"))
                if (!word.isEmpty() && initials.length() < 2)
                    initials.append(Character.toUpperCase(word.charAt(0)));
        return initials.toString();
    }
}
