/*
 * Collects the figures for the device status message. CPU use compares two snapshots of /proc/stat
 * taken half a second apart. Memory comes from ActivityManager in whole megabytes. Model and
 * version come from Build.
 */
package com.example.diyi.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Figures for the status report: CPU load in percent, memory in MB, model and Android version.
 */
public class DeviceInfoUtil {

    /** CPU busy share over 0.5 s from /proc/stat, 0 to 100; 0 where /proc/stat can't be read. */
    public static int getCpuUsage() {
        long[] first = readCpuTicks();
        try {
            // Blocks the calling thread for 0.5 s; an interrupt ends the measurement and returns
            // 0.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            return 0;
        }
        long[] second = readCpuTicks();
        // Guards against unreadable files and a zero or negative interval, which would otherwise
        // divide by zero.
        if (first == null || second == null || second[0] <= first[0]) {
            return 0;
        }
        long total = second[0] - first[0];
        long idle = second[1] - first[1];
        // Example: 1000 ticks elapsed with 750 idle gives (1000 - 750) * 100 / 1000 = 25.
        return (int) ((total - idle) * 100 / total);
    }

    /** {total ticks, idle ticks} of the "cpu" line of /proc/stat. */
    private static long[] readCpuTicks() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            // Reads only the first line, the aggregate "cpu" line. fields[0] is the label, so
            // summing starts at index 1.
            String[] fields = reader.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < fields.length; i++) {
                total += Long.parseLong(fields[i]);
            }
            // idle plus iowait
            return new long[]{total, Long.parseLong(fields[4]) + Long.parseLong(fields[5])};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static long getTotalRam(Context context) {
        // Integer division rounds down, so 3.9 GB of memory reports as 3993 MB rather than 4 GB.
        return memory(context).totalMem / (1024 * 1024);
    }

    public static long getUsedRam(Context context) {
        ActivityManager.MemoryInfo info = memory(context);
        return (info.totalMem - info.availMem) / (1024 * 1024);
    }

    private static ActivityManager.MemoryInfo memory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
