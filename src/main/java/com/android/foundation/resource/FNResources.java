/*
 * Looks up resource ids by name at run time through the application. The lowercase nested classes
 * make calls read like R, e.g. FNResources.drawable.get(name).
 */
package com.android.foundation.resource;

import com.android.foundation.FNApplicationHelper;

/**
 * Resource ids looked up by name, like R.id.x and R.drawable.x for names built at run time. 0 when
 * there is no such resource.
 */
public class FNResources {

    public static class id {
        public static int get(String name) {
            return FNApplicationHelper.application().getResourceId(name, "id");
        }
    }

    public static class drawable {
        public static int get(String name) {
            return FNApplicationHelper.application().getResourceId(name, "drawable");
        }
    }
}
