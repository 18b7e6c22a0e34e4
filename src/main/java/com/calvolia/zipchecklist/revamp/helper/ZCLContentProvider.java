/*
 * Gives the inherited content provider its name, a fixed string returned on every call.
 */
package com.calvolia.zipchecklist.revamp.helper;

import com.calvolia.foundation.provider.HWContentProvider;

public class ZCLContentProvider extends HWContentProvider {

    @Override
    protected String providerName() {
        return "com.calvolia.zipchecklist.activities";
    }
}
