/*
 * Immutable value that FNFilePicker builds for each picked URI.
 */
package com.android.foundation.filepicker.model;

import android.net.Uri;

/**
 * A file the user picked: where it is, its name, its media type and its size in bytes (-1 when the picker did not say).
 */
public class MediaFile {

    public final Uri uri;
    public final String name;
    /**
     * May be null when neither the provider nor the file name gives a type.
     */
    public final String mimeType;
    public final long size;

    public MediaFile(Uri uri, String name, String mimeType, long size) {
        this.uri = uri;
        this.name = name;
        this.mimeType = mimeType;
        this.size = size;
    }
}
