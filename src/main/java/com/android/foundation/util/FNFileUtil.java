/*
 * Static helpers: one decodes a JSON asset through the app's Gson store into the requested type,
 * the other picks a drawable for a MIME type.
 */
package com.android.foundation.util;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.R;
import com.android.foundation.json.FNGson;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Reading the app's asset files and icons for file types.
 */
public class FNFileUtil {

    /** The object of that type read from a JSON asset file; null when the asset cannot be read. */
    public static Object assetFileToObject(String assetFileName, Type type) {
        // Try-with-resources closes both the stream and the scanner on every path.
        try (InputStream in = FNApplicationHelper.application().getAssets().open(assetFileName);
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token.
            return FNGson.store().fromJson(scanner.useDelimiter("\\A").next(), type);
        } catch (IOException e) {
            return null;
        }
    }

    /** The icon for a file's MIME type: a picture, a PDF or any other file. */
    public static int fileTypeImageResource(String mimeString) {
        // A null MIME type is treated as empty and gets the generic file icon.
        String mime = mimeString == null ? "" : mimeString;
        if (mime.startsWith("image/"))
            return R.drawable.picture_blue;
        if (mime.equals("application/pdf"))
            return R.drawable.file_pdf;
        return R.drawable.file_other;
    }
}
