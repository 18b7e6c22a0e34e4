/*
 * Holds one static FNResponseUtil, created lazily when none is registered.
 */
package com.android.foundation.factory;

import com.android.foundation.util.FNResponseUtil;

/**
 * Holds the app's response util (its message map). The app registers its own when it starts; until then a plain
 * {@link FNResponseUtil} is used.
 */
public class FNResponseUtilFactory {

    private static FNResponseUtil util;

    public static void register(FNResponseUtil responseUtil) {
        // A later register replaces the util, including a default that util() already made.
        util = responseUtil;
    }

    public static FNResponseUtil util() {
        if (util == null)
            util = new FNResponseUtil();
        return util;
    }
}
