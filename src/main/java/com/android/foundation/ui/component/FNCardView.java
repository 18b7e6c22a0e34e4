/*
 * A CardView with only the inflation constructor, used from XML layouts with no added behaviour.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import androidx.cardview.widget.CardView;

/**
 * The app's card: a rounded, raised container.
 */
public class FNCardView extends CardView {

    public FNCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
