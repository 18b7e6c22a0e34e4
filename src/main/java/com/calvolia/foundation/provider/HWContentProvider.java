/*
 * Stores every record in one SQLite table whose primary key is the pair of type and key, where the
 * type is the last path segment of the URI. Each query, update and delete has the type condition
 * and its argument put in front of the caller's, so a caller only sees rows of its own URI's type.
 */
package com.calvolia.foundation.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's content provider: records kept on the device (such as the shared-device record), each a JSON value under
 * a key, grouped by type, the URI's path (content://authority/TYPE). Selections name the columns key and value.
 */
public class HWContentProvider extends ContentProvider {

    public static final String KEY = "key";
    public static final String VALUE = "value";
    private static final String TABLE = "records";
    private static final String TYPE = "type";
    private SQLiteOpenHelper database;

    /** The provider's authority. */
    protected String providerName() {
        return null;
    }

    @Override
    public boolean onCreate() {
        database = new SQLiteOpenHelper(getContext(), providerName() + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The composite primary key is what lets insert replace a record that has the same
                // type and key instead of failing.
                db.execSQL("CREATE TABLE records (type TEXT NOT NULL, key TEXT NOT NULL, value TEXT, PRIMARY KEY (type, key))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String type(Uri uri) {
        return uri.getLastPathSegment();
    }

    /** The selection limited to the URI's type; its arguments follow the type's. */
    private static String selection(String selection) {
        // The caller's selection goes in parentheses so an OR in it stays inside the type
        // condition: "key = ? OR key = ?" becomes "type = ? AND (key = ? OR key = ?)".
        return selection == null ? TYPE + " = ?" : TYPE + " = ? AND (" + selection + ")";
    }

    private static String[] arguments(Uri uri, String[] selectionArgs) {
        // The type fills the first placeholder, so it goes first: a URI ending in /device with
        // arguments {"EOSharedDevice"} gives {"device", "EOSharedDevice"}.
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] arguments = new String[count + 1];
        arguments[0] = type(uri);
        if (count > 0)
            System.arraycopy(selectionArgs, 0, arguments, 1, count);
        return arguments;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.getReadableDatabase().query(TABLE, projection, selection(selection), arguments(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copied so the type is added without changing the caller's values.
        ContentValues row = new ContentValues(values);
        row.put(TYPE, type(uri));
        database.getWritableDatabase().insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        notifyChange(uri);
        // The record's URI is the given one with its key appended.
        return Uri.withAppendedPath(uri, values.getAsString(KEY));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database.getWritableDatabase().update(TABLE, values, selection(selection), arguments(uri, selectionArgs));
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = database.getWritableDatabase().delete(TABLE, selection(selection), arguments(uri, selectionArgs));
        notifyChange(uri);
        return count;
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        // Without a context no one is notified; the write itself is already done.
        if (context != null)
            context.getContentResolver().notifyChange(uri, null);
    }

    @Override
    public String getType(Uri uri) {
        // For example, authority p and type shared give vnd.android.cursor.item/p.shared.
        return "vnd.android.cursor.item/" + providerName() + "." + type(uri);
    }
}
