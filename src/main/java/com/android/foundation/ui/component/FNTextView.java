/*
 * A TextView whose only addition is setTypeFace, which applies the typeface FNFontUtil returns for
 * the given font type.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.foundation.util.FNFontUtil;

/**
 * The app's text label, with the app's font weights.
 */
public class FNTextView extends TextView {

    /**
     * For views built in code, with no attributes.
     */
    public FNTextView(Context context) {
        super(context);
    }

    public FNTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTypeFace(FNFontUtil.FontType fontType) {
        setTypeface(FNFontUtil.typeface(fontType));
    }
}
