/*
 * Static helpers that parse server timestamps, falling back to a date alone, and turn minute
 * counts into clock text.
 */
package com.android.foundation.util;

import com.android.foundation.FNTimestamp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Parsing of server timestamps and texts for times of day.
 */
public class FNTimeUtil {

    /** The timestamp of a server text "yyyy-MM-dd HH:mm:ss" (or a date alone); null when none. */
    public static FNTimestamp getTimestamp(String text) {
        if (FNObjectUtil.isEmptyStr(text))
            return null;
        // The full form is tried first; a date-only text fails it and matches the second pattern,
        // at midnight.
        for (String pattern : new String[]{FNTimestamp.SERVER_FORMAT, "yyyy-MM-dd"}) {
            try {
                return new FNTimestamp(new SimpleDateFormat(pattern, Locale.US).parse(text).getTime());
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /** The time of day that many minutes after midnight, "09:30 AM"; 1440 and more wrap past midnight. */
    public static String getTimeStrFromMnts(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // Calendar rolls extra minutes into hours: 570 gives "09:30 AM", and 1500 wraps to 60,
        // "01:00 AM".
        calendar.set(Calendar.MINUTE, minutes % 1440);
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(calendar.getTime());
    }
}
