/*
 * Formats and parses dates in the device's default time zone and tests whether now falls inside a
 * date range or a daily time window. Parsing failures give 0 rather than throwing.
 */
package com.example.diyi.util;

import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens, the server and the database write them: "yyyy-MM-dd HH:mm:ss" for a
 * moment, "yyyy-MM-dd" for a day, "HH:mm" for a time of day; all in the device's time zone.
 */
public class DateUtil {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY = "yyyy-MM-dd";

    public static String formatTime(long millis) {
        // A new SimpleDateFormat per call, because instances are not thread-safe. Locale.US keeps
        // ASCII digits.
        return new SimpleDateFormat(TIME, Locale.US).format(new Date(millis));
    }

    /** "yyyy-MM-dd HH:mm:ss" to milliseconds; 0 when the text is not such a time. */
    public static long toMillis(String time) {
        return parse(time, TIME);
    }

    /** Midnight at the start of the day the picker shows; the day's range ends 24 h later. */
    public static long toMillis(DatePicker datePicker) {
        Calendar c = Calendar.getInstance();
        // clear zeroes the hour, minute, second and millisecond fields, so the result is the start
        // of the day. DatePicker's 0-based month matches Calendar's.
        c.clear();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return c.getTimeInMillis();
    }

    /** "yyyy-MM-dd" to the milliseconds of that day's midnight; 0 when it is not such a day. */
    public static long parseDate(String day) {
        return parse(day, DAY);
    }

    /** True while now lies in [start, end], both "yyyy-MM-dd HH:mm:ss". */
    public static boolean isNowBetween(String start, String end) {
        long now = System.currentTimeMillis();
        // An unparseable start becomes 0, so the range begins at the epoch; an unparseable end
        // becomes 0, so the result is false.
        return now >= toMillis(start) && now <= toMillis(end);
    }

    /**
     * True while the time of day lies in [on, off), both "HH:mm". With overMidnight the range runs
     * from on today to off on the next day, so 22:00-06:00 holds at 23:00 and at 05:00.
     */
    public static boolean isInTimeRange(String on, String off, boolean overMidnight) {
        Calendar c = Calendar.getInstance();
        return isInTimeRange(c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE),
                minutes(on), minutes(off), overMidnight);
    }

    /**
     * Example: 22:00-06:00 with overMidnight gives on 1320 and off 360, so now 1380 (23:00)
     * passes. Without overMidnight, an on later than off never matches.
     */
    static boolean isInTimeRange(int now, int on, int off, boolean overMidnight) {
        return overMidnight ? now >= on || now < off : now >= on && now < off;
    }

    /** Today's folder name, "yyyy_MM_dd": the photo cleanup reads year and month from it. */
    public static String getDateString() {
        return new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(new Date());
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        // "7:05" parses as 425. A value without a colon or with non-digits throws.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static long parse(String text, String pattern) {
        if (text == null) {
            return 0;
        }
        try {
            // SimpleDateFormat.parse(String) reads from the start and ignores trailing text, so
            // "2024-01-01 extra" still parses as a day.
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
