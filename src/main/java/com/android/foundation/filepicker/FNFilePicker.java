/*
 * Collects the content URIs from a picker result and turns each into a MediaFile by querying its
 * provider. It then reports the list or an error to the callback, synchronously on the calling
 * thread.
 */
package com.android.foundation.filepicker;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.android.foundation.filepicker.listener.FilePickerCallback;
import com.android.foundation.filepicker.model.MediaFile;

import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Reads the files of a picker's result Intent: the content URIs of its ClipData (several picked) or its data URI
 * (one picked), each with the name, type and size its provider gives.
 */
public class FNFilePicker {

    /** Hands the picked files to the callback; with multiple false only the first one. */
    public static void getPickedFiles(Context context, Intent data, FilePickerCallback filePickerCallback, boolean multiple) {
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clipData = data == null ? null : data.getClipData();
        // ClipData takes precedence over the data URI, and items without a URI are skipped; a null
        // Intent gives no URIs.
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                if (clipData.getItemAt(i).getUri() != null)
                    uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<MediaFile> files = new ArrayList<>();
        try {
            for (Uri uri : uris) {
                files.add(mediaFile(context.getContentResolver(), uri));
                // With multiple false, the loop stops after the first file, so only that file is
                // queried.
                if (!multiple)
                    break;
            }
        } catch (RuntimeException e) {
            // A RuntimeException from a provider query, such as a SecurityException, drops all
            // files, and onSuccess is then not called.
            filePickerCallback.onError();
            return;
        }
        // Passes an empty list when nothing was picked.
        filePickerCallback.onSuccess(files);
    }

    private static MediaFile mediaFile(ContentResolver resolver, Uri uri) {
        String name = null;
        long size = -1;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeColumn = cursor.getColumnIndex(OpenableColumns.SIZE);
                // A missing or null column keeps the fallbacks: the URI's last path segment for
                // the name and -1 for the size.
                if (nameColumn >= 0)
                    name = cursor.getString(nameColumn);
                if (sizeColumn >= 0 && !cursor.isNull(sizeColumn))
                    size = cursor.getLong(sizeColumn);
            }
        }
        if (name == null)
            name = uri.getLastPathSegment();
        String type = resolver.getType(uri);
        // The provider's type wins; otherwise the type is guessed from the name's extension and
        // may be null.
        return new MediaFile(uri, name, type != null ? type : URLConnection.guessContentTypeFromName(name), size);
    }
}
