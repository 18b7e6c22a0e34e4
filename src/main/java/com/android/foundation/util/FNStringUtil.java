/*
 * Static look-ups of string resources, by id or by name, through the running application.
 */
package com.android.foundation.util;

import com.android.foundation.FNApplicationHelper;

/**
 * Texts from the app's string resources.
 */
public class FNStringUtil {

    /** The string resource, formatted with the arguments when there are any. */
    public static String getStringForID(int stringRes, Object... formatArgs) {
        // With no arguments the string is read as it is, with no format processing.
        return formatArgs.length == 0 ? FNApplicationHelper.application().getString(stringRes)
                : FNApplicationHelper.application().getString(stringRes, formatArgs);
    }

    /** The string resource with that name; the name itself when there is no such string. */
    public static String getStringForName(String name) {
        int id = FNApplicationHelper.application().getResourceId(name, "string");
        // Id 0 means no string of that name, so the caller gets the name back unchanged.
        return id == 0 ? name : getStringForID(id);
    }
}
