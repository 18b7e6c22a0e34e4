/*
 * Static helpers that turn server date text into FNDate values, find the start of a day, week or
 * month period, and name week days in the device's language.
 */
package com.android.foundation.util;

import com.android.foundation.FNDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Parsing and naming of dates.
 */
public class FNDateUtil {

    /** The date a server text starts with ("yyyy-MM-dd", also the date part of a timestamp); null when none. */
    public static FNDate getDate(String date) {
        // Texts shorter than the pattern cannot hold a full date, and only the first
        // pattern-length characters are parsed, so a timestamp's time part is ignored.
        if (FNObjectUtil.isEmptyStr(date) || date.length() < FNDate.SERVER_FORMAT.length())
            return null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(FNDate.SERVER_FORMAT, Locale.US);
            // Strict parsing rejects out-of-range parts such as month 13 instead of rolling them
            // over.
            format.setLenient(false);
            return new FNDate(format.parse(date.substring(0, FNDate.SERVER_FORMAT.length())).getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatedDate(FNDate date, String pattern) {
        return date.format(pattern);
    }

    /** The first day of the period of that type holding the date: the day itself, its week or its month. */
    public static FNDate dateForIID(FNDate selectedDate, FNEnum dateType) {
        // DAILY and every kind that is not a period return the date as given.
        switch (dateType) {
            case WEEKLY:
                return selectedDate.startOfWeek();
            case MONTHLY:
                return selectedDate.startOfMonth();
            default:
                return selectedDate;
        }
    }

    /** The day's full name for a week day number counted from Sunday (0 or 7 = Sunday, 1 = Monday, ...). */
    public static String dayNameByWeekNumber(int dayNumber) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.SUNDAY is 1, so dayNumber 3 gives 4, Wednesday, and 7 wraps to Sunday through %
        // 7.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY + dayNumber % 7);
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(calendar.getTime());
    }
}
