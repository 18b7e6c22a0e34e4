/*
 * Requests run one at a time, in the order start is called, because one single-thread executor is
 * shared by all of them.
 */
package com.calvolia.foundation.provider;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.android.foundation.FNApplicationHelper;
import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a query of the app's content provider off the main thread and hands the first matching record, read into
 * the result class, to the callback on the main thread.
 */
public class HWAsynQueryTask {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void start(HWQueryRequest request, Class<?> resultClass, HWQueryCallback callback) {
        EXECUTOR.execute(() -> {
            Object record = null;
            // Only the value column is asked for, and the try block closes the cursor once the
            // first row is read.
            try (Cursor cursor = FNApplicationHelper.application().getContentResolver().query(request.contentUri,
                    new String[]{HWContentProvider.VALUE}, request.selection, request.selectionArgs, null)) {
                if (cursor != null && cursor.moveToFirst())
                    record = new Gson().fromJson(cursor.getString(0), resultClass);
            }
            // Built even when nothing matched, so the callback always runs, then with success
            // false and null data.
            HWQueryResponse response = new HWQueryResponse(record);
            // Posted through a main-looper Handler, so the callback may touch views.
            MAIN.post(() -> callback.onQueryComplete(response));
        });
    }
}
