/*
 * Looks up the long-link server settings in SettingsStore on every call, through the application
 * instance, and turns missing values into trimmed empty text.
 */
package com.example.diyi.util;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.data.SettingsStore;

/**
 * The long-link server's address, read from the settings table (keys SocketHost, SocketPort,
 * MqttServerUri) at each use; empty (port 0) while unset.
 */
public class StoragePaths {

    public static String socketHost() {
        return setting(R.string.socket_host);
    }

    public static int socketPort() {
        try {
            // An unset or non-numeric port, such as "" or "80a", yields 0.
            return Integer.parseInt(setting(R.string.socket_port));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String mqttServerUri() {
        return setting(R.string.mqtt_server_uri);
    }

    private static String setting(int key) {
        Context context = BaseApplication.getInstance();
        String value = SettingsStore.getSetting(context, context.getString(key));
        // A null setting becomes "", and a stored value with surrounding spaces is returned
        // without them.
        return value == null ? "" : value.trim();
    }
}
