package com.example.diyi.util;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.data.SettingsStore;

/**
 * The long-link server's address, read once from the settings table (keys SocketHost,
 * SocketPort, MqttServerUri) when first used; empty (port 0) while unset.
 */
public class StoragePaths {
    public static final String SOCKET_HOST = setting(R.string.socket_host);
    public static final int SOCKET_PORT = port(setting(R.string.socket_port));
    public static final String MQTT_SERVER_URI = setting(R.string.mqtt_server_uri);

    private static String setting(int key) {
        Context context = BaseApplication.getInstance();
        String value = SettingsStore.getSetting(context, context.getString(key));
        return value == null ? "" : value.trim();
    }

    private static int port(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
