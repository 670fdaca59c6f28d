package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Bugly crash-report service (a remote service that cannot be reached here).
 * It keeps the app id and user id and logs crashes locally instead of uploading them.
 */
public class CrashReport {
    private static String appId;
    private static String userId;

    public static void initCrashReport(Context context, String appId, boolean debug) {
        CrashReport.appId = appId;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Log.e("CrashReport", "crash of app " + CrashReport.appId + ", user " + userId, error);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    public static void setUserId(String userId) {
        CrashReport.userId = userId;
    }
}
