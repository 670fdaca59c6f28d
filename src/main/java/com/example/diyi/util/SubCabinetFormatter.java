/*
 * Turns a sub-cabinet number into its plain decimal text, so 3 gives "3".
 */
package com.example.diyi.util;

/**
 * The number of a sub-cabinet as the screens print it before "号副柜".
 */
public class SubCabinetFormatter {

    public static String format(int deskNo) {
        return String.valueOf(deskNo);
    }
}
