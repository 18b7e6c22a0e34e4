/*
 * Maps the three weights to system typefaces; no font assets are loaded.
 */
package com.android.foundation.util;

import android.graphics.Typeface;

/**
 * The app's font weights. The app ships no font files, so each weight is a style of the system
 * sans-serif font.
 */
public class FNFontUtil {

    public enum FontType {
        FONT_REGULAR, FONT_SEMIBOLD, FONT_BOLD
    }

    /** The typeface drawn for the given weight. */
    public static Typeface typeface(FontType fontType) {
        switch (fontType) {
            case FONT_BOLD:
                return Typeface.DEFAULT_BOLD;
            case FONT_SEMIBOLD:
                // The medium weight of the system sans-serif family stands for semibold; regular
                // and any other value use Typeface.DEFAULT.
                return Typeface.create("sans-serif-medium", Typeface.NORMAL);
            default:
                return Typeface.DEFAULT;
        }
    }
}
