/*
 * Starts an activity for a target class, copying extras into the Intent only when a Bundle is
 * given.
 */
package com.example.diyi.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts an activity, with an optional Bundle of extras.
 */
public class ActivityNavigator {

    public static void start(Context context, Class<?> target) {
        start(context, target, null);
    }

    public static void start(Context context, Class<?> target, Bundle extras) {
        Intent intent = new Intent(context, target);
        // A null Bundle leaves the Intent without extras instead of passing null to putExtras.
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }
}
