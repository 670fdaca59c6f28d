/*
 * Checks that sending the boot-completed broadcast makes the app's manifest-declared receiver
 * start FrontEnd_MainActivity.
 */
package com.example.diyi.broadreceiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

/** The boot broadcast reaches the receiver declared in the manifest, which starts the launcher. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SystemBroadcastReceiverTest {

    @Test
    public void bootStartsTheLauncher() {
        // External storage is marked mounted before getApplication, because with lazy loading that
        // call is what creates the application, so its startup already sees mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcast delivery is posted to the main looper; idling it runs the receiver, so the
        // activity it starts is recorded before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.diyi.activity.FrontEnd_MainActivity", started.getComponent().getClassName());
    }
}
