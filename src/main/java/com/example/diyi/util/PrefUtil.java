/*
 * Thin wrappers over the default SharedPreferences, plus a reset of the four per-size cell
 * counters whose keys come from string resources. Every write uses apply(), so the value is
 * visible in memory at once and reaches disk later.
 */
package com.example.diyi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brirafen.jd.R;

/**
 * Small values kept in the app's default SharedPreferences.
 */
public class PrefUtil {

    /**
     * Every call looks the shared instance up again; no reference is kept between calls.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** Starts a courier's delivery session: no cell of any type taken yet. */
    public static void refresh(Context context) {
        // All four counters go into one editor, so the single apply() commits them together and no
        // reader sees a half-reset session.
        prefs(context).edit()
                .putInt(context.getString(R.string.ex_small_num), 0)
                .putInt(context.getString(R.string.ex_middle_num), 0)
                .putInt(context.getString(R.string.ex_big_num), 0)
                .putInt(context.getString(R.string.ex_huge_num), 0)
                .apply();
    }
}
