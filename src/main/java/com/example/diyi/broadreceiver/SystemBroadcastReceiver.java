/*
 * Restarts the front-end main screen when the device finishes booting, or when one specific
 * package is installed or replaced. It checks the broadcast action, and for the two package events
 * it also compares the intent's data string, which has the form "package:" followed by the package
 * name.
 */
package com.example.diyi.broadreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.diyi.activity.FrontEnd_MainActivity;

public class SystemBroadcastReceiver extends BroadcastReceiver {

    public void startMainActivity(Context context) {
        Intent main = new Intent(context, FrontEnd_MainActivity.class);
        // The receiver's context is not an Activity, so Android requires NEW_TASK to start an
        // activity from it; without the flag startActivity throws.
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(main);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            if (intent.getDataString().equals("package:com.brirafen.jd")) {
                startMainActivity(context);
            }
        } else if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
            if (intent.getDataString().equals("package:com.brirafen.jd")) {
                startMainActivity(context);
            }
        } else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            startMainActivity(context);
        }
    }
}
