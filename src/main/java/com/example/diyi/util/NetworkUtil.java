/*
 * Static helpers for the kiosk screens. One checks local connectivity through ConnectivityManager,
 * and one probes the server by pinging the host that StoragePaths reads from settings. One injects
 * a key through Instrumentation on a thread of its own, and one shows a single-button AlertDialog.
 * The methods share no state, and only isInternetAvailable blocks its caller.
 */
package com.example.diyi.util;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Network state, the on-screen keyboards' key injection and the admin screens' one-button tip.
 */
public class NetworkUtil {

    /** True when the device has a connected network (Wi-Fi, Ethernet or mobile). */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; that case counts as no network instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the server the kiosk talks to (setting SocketHost) answers a ping within 3 s.
     * Blocks: call it off the main thread.
     */
    public static boolean isInternetAvailable() {
        String host = StoragePaths.socketHost();
        // An unset SocketHost comes back as "", so no ping is started and the server counts as
        // unreachable.
        if (host.isEmpty()) {
            return false;
        }
        try {
            // -c 1 sends a single echo request and -w 3 caps the whole run at 3 seconds; ping
            // exits with 0 only when a reply came back.
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "3", host});
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Types one key (a KeyEvent.KEYCODE_*) into the focused input of this app's window, as a
     * hardware key would. The key is sent from a worker thread, so it lands after this returns.
     */
    public static void sendKeyCode(final int keyCode) {
        // sendKeyDownUpSync may not be called on the main thread, hence the worker; a failure is
        // only logged, so the caller never learns of it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new Instrumentation().sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    Log.e("NetworkUtil", "key " + keyCode + " not sent", e);
                }
            }
        }).start();
    }

    /** A dialog with a title, a message and one button that closes it. */
    public static void showDialog(Context context, String title, String message, String button) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(button, null).show();
    }
}
