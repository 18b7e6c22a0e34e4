/*
 * Makes every bean parcelable by writing its runtime class name and its JSON, and rebuilds it
 * through CREATOR by loading that class and parsing the JSON into it. Also gives beans the
 * signed-in user from HWApplication, an empty init hook and an emptiness test.
 */
package com.calvolia.foundation;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.json.FNGson;
import com.android.foundation.util.FNObjectUtil;
import com.calvolia.foundation.entity.EOCurrentUser;

/**
 * Base of the app's beans. A bean is parcelable as its class name and its JSON (FNGson), so every
 * subclass goes into a Bundle and comes back as its own class without code of its own.
 */
public class HWObject implements Parcelable {

    /** Found by Android through every subclass; rebuilds the subclass named in the parcel. */
    public static final Creator<HWObject> CREATOR = new Creator<HWObject>() {
        @Override
        public HWObject createFromParcel(Parcel in) {
            // Read in the order writeToParcel writes: class name first, then the JSON.
            String className = in.readString();
            try {
                // The class is loaded and initialized with this class's own loader, so the app's
                // subclasses are found; a name that cannot be loaded becomes a
                // BadParcelableException.
                return (HWObject) FNGson.store().fromJson(Class.forName(className, true, HWObject.class.getClassLoader()), in.readString());
            } catch (ClassNotFoundException e) {
                throw new BadParcelableException(e);
            }
        }

        @Override
        public HWObject[] newArray(int size) {
            return new HWObject[size];
        }
    };

    public EOCurrentUser currentUser() {
        return FNApplicationHelper.application(HWApplication.class).currentUser();
    }

    /** Hook for a bean to build its derived data once its fields are filled; callers run it. */
    public void init() {
    }

    public boolean isEmpty(Object value) {
        return FNObjectUtil.isEmpty(value);
    }

    @Override
    public int describeContents() {
        // Nothing in the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The runtime class rather than HWObject, so CREATOR rebuilds the subclass.
        dest.writeString(getClass().getName());
        dest.writeString(FNGson.store().toJson(this));
    }
}
