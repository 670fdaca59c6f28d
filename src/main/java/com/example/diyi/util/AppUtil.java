/*
 * Restarts the app by scheduling its launch intent on an alarm one second ahead, finishing every
 * tracked activity and then killing its own process.
 */
package com.example.diyi.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.example.diyi.util.app.ActivityStack;

public class AppUtil {

    /** Ends the app and opens its launcher screen (the home screen) again one second later. */
    public static void restart(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TASK together with NEW_TASK makes the launcher screen start a fresh task instead
        // of joining old activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Current Android versions require a mutability flag on a PendingIntent. ONE_SHOT lets it
        // fire only once.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake a sleeping device, so the restart waits until the device is awake.
        alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pending);
        ActivityStack.getInstance().finishAll();
        // Must come last: the alarm has to be registered before the process dies, since the system
        // delivers it afterwards.
        Process.killProcess(Process.myPid());
    }
}
