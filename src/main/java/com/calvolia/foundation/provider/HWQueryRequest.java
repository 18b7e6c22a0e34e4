/*
 * Immutable description of a query; its package-private fields are read directly by
 * HWAsynQueryTask, which passes contentUri, selection and selectionArgs to the content resolver.
 */
package com.calvolia.foundation.provider;

import android.net.Uri;

/**
 * A query of the app's content provider: its kind, the records' URI and the selection with its arguments.
 */
public class HWQueryRequest {

    final HWQueryEnum queryType;
    final Uri contentUri;
    final String selection;
    final String[] selectionArgs;

    public HWQueryRequest(HWQueryEnum queryType, Uri contentUri, String selection, String[] selectionArgs) {
        this.queryType = queryType;
        this.contentUri = contentUri;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }
}
