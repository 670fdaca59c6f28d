/*
 * Shows toasts over the screen; the two-argument form delegates with the short duration.
 */
package com.example.diyi.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages over the screen.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        show(context, Toast.LENGTH_SHORT, message);
    }

    /** duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    public static void show(Context context, int duration, String message) {
        // Must run on a thread with a Looper, normally the main thread.
        Toast.makeText(context, message, duration).show();
    }
}
