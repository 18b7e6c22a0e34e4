/*
 * Wraps an instant in epoch milliseconds, keeping its time of day unlike FNDate, and formats it
 * for list rows.
 */
package com.android.foundation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A date and time in local time. It travels to the server as "yyyy-MM-dd HH:mm:ss" and is shown in
 * list rows as toRowFormat.
 */
public class FNTimestamp {

    public static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final long time;

    public FNTimestamp(long timeInMillis) {
        time = timeInMillis;
    }

    /** "Dec 15, 2026 09:30 AM" */
    public String toRowFormat() {
        // The pattern hh with a gives the 12-hour clock and AM/PM in the default locale.
        return new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.getDefault()).format(new Date(time));
    }
}
