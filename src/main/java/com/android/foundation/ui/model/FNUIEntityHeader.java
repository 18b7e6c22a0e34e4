/*
 * Adds no fields, only its own type and creator; readers test instanceof to find where groups
 * start.
 */
package com.android.foundation.ui.model;

import android.os.Parcel;

/**
 * A group header row in a list of FNUIEntity rows (e.g. "All", "Roles"); lists tell it apart by
 * its type.
 */
public class FNUIEntityHeader extends FNUIEntity {

    /**
     * Its own creator makes an unparcelled header come back as FNUIEntityHeader rather than a
     * plain entity.
     */
    public static final Creator<FNUIEntityHeader> CREATOR = new Creator<FNUIEntityHeader>() {
        @Override
        public FNUIEntityHeader createFromParcel(Parcel in) {
            FNUIEntityHeader header = new FNUIEntityHeader();
            header.readFromParcel(in);
            return header;
        }

        @Override
        public FNUIEntityHeader[] newArray(int size) {
            return new FNUIEntityHeader[size];
        }
    };
}
