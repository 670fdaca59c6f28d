/*
 * Null-tolerant string tests used by screens and services; the two patterns are compiled once and
 * reused.
 */
package com.example.diyi.util;

import java.util.regex.Pattern;

/**
 * String checks shared by the screens and services.
 */
public class StringUtils {

    /**
     * Anchored, so the whole text must match: 13812345678 passes, while 12812345678 and any
     * 12-digit text fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Needs at least one digit and nothing else, so "" and "-1" both fail.
     */
    private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

    /** True for null and "". */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /** Like isEmpty, and also true for white space only. */
    public static boolean isBlank(String value) {
        return isEmpty(value) || value.trim().length() == 0;
    }

    /** An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits. */
    public static boolean isMobileNumber(String value) {
        return value != null && MOBILE.matcher(value).matches();
    }

    public static boolean isNumeric(String value) {
        return value != null && NUMERIC.matcher(value).matches();
    }

    /** Hides the middle four digits of an 11-digit number: 13812345678 gives 138****5678. */
    public static String formatMobile(String mobile) {
        if (mobile == null || mobile.length() != 11) {
            // Any text that is not exactly 11 characters long, null included, comes back
            // unchanged.
            return mobile;
        }
        // Characters 4 to 7 are replaced by four asterisks, so the result is still 11 characters
        // long.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
