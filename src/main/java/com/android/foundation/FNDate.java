package com.android.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A calendar day in local time, without a time of day. It travels to the server as "yyyy-MM-dd"
 * (toServerFormat) and is shown in the app's display forms.
 */
public class FNDate implements Parcelable {

    public static final String SERVER_FORMAT = "yyyy-MM-dd";

    public static final Creator<FNDate> CREATOR = new Creator<FNDate>() {
        @Override
        public FNDate createFromParcel(Parcel in) {
            return new FNDate(in.readLong());
        }

        @Override
        public FNDate[] newArray(int size) {
            return new FNDate[size];
        }
    };

    /** Milliseconds at the local midnight that starts the day. */
    private final long time;

    /** Today. */
    public FNDate() {
        this(System.currentTimeMillis());
    }

    /** The day that holds the given instant. */
    public FNDate(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        time = calendar.getTimeInMillis();
    }

    private Calendar calendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    public boolean after(FNDate date) {
        return time > date.time;
    }

    public boolean before(FNDate date) {
        return time < date.time;
    }

    public int dayOfMonth() {
        return calendar().get(Calendar.DAY_OF_MONTH);
    }

    /** The first day of this date's week; the week starts weekStartOffset days after Sunday. */
    public FNDate startOfWeek() {
        Calendar calendar = calendar();
        int dayIndex = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int startIndex = FNApplicationHelper.application().weekStartOffset() % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -((dayIndex - startIndex + 7) % 7));
        return new FNDate(calendar.getTimeInMillis());
    }

    public FNDate startOfMonth() {
        Calendar calendar = calendar();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return new FNDate(calendar.getTimeInMillis());
    }

    public FNDate endOfMonth() {
        Calendar calendar = calendar();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new FNDate(calendar.getTimeInMillis());
    }

    /** The date the given number of days later (earlier when negative). */
    public FNDate offSetDay(int days) {
        Calendar calendar = calendar();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new FNDate(calendar.getTimeInMillis());
    }

    /** The date in the given SimpleDateFormat pattern. */
    public String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar().getTime());
    }

    /** "Mon" */
    public String shortDayName() {
        return format("EEE");
    }

    /** "Dec" */
    public String shortMonthName() {
        return format("MMM");
    }

    /** "2026-12-15" */
    public String toServerFormat() {
        return new SimpleDateFormat(SERVER_FORMAT, Locale.US).format(calendar().getTime());
    }

    /** The customer's date form, "12/15/2026". */
    public String toCustFormat() {
        return format("MM/dd/yyyy");
    }

    /** The form shown for a selected date, "Dec 15, 2026". */
    public String toDateSelection() {
        return format("MMM dd, yyyy");
    }

    /** The form used in shared task texts, "Tue, Dec 15". */
    public String toMailFormat() {
        return format("EEE, MMM dd");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
    }
}
