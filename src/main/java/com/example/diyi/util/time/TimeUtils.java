/*
 * Sets the device clock by running date -s as root through ShellUtils.
 */
package com.example.diyi.util.time;

import com.example.diyi.util.install.ShellUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** Sets the system clock to millis through root's date command; true when it succeeded. */
    public static boolean setSystemTime(long millis) {
        // Formats in the device's default time zone; the call succeeds only when su exits with 0.
        String time = new SimpleDateFormat("yyyyMMdd.HHmmss", Locale.US).format(new Date(millis));
        return ShellUtils.execute("date -s " + time, true, false).result == 0;
    }
}
