/*
 * Base of server entities that adds the record's primary key and thin helpers that pass through to
 * FNObjectUtil and the application helper, so entity code can test strings and read its fields by
 * name without imports of its own.
 */
package com.calvolia.foundation;

import com.android.foundation.FNApplication;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNDate;
import com.android.foundation.util.FNObjectUtil;

/**
 * Base of the app's entities: a server record with its primary key, with helpers to read its
 * fields by name.
 */
public class HWEntityObject extends HWObject {

    /**
     * Server key of the record; 0 until set, and compared between entities to tell whether two of
     * them are the same record.
     */
    public long primaryKey;

    public FNApplication application() {
        return FNApplicationHelper.application();
    }

    /** Today. */
    public FNDate currentDate() {
        return new FNDate();
    }

    public boolean isEmptyStr(String text) {
        return FNObjectUtil.isEmptyStr(text);
    }

    public boolean isNonEmptyStr(String text) {
        return FNObjectUtil.isNonEmptyStr(text);
    }

    public boolean isNonEmpty(Object value) {
        return FNObjectUtil.isNonEmpty(value);
    }

    /** The value of this entity's field (or no-argument method) with that name. */
    public Object valueForKey(String key) {
        return FNObjectUtil.valueForKey(this, key);
    }

    public String stringValueForKey(String key) {
        // The value found by name is turned into text by FNObjectUtil.stringValue.
        return FNObjectUtil.stringValue(valueForKey(key));
    }
}
