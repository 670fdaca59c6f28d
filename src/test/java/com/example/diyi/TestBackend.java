package com.example.diyi;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.net.ApiManager;

import java.lang.reflect.Field;

import standin.BackendStandIn;

/** Starts the backend stand-in for a test and points the app's server setting and API clients at it. */
public final class TestBackend {

    public static BackendStandIn start(Context app) throws Exception {
        BackendStandIn backend = BackendStandIn.start(0);
        SettingsStore.saveSetting(app, app.getString(R.string.server_url), backend.url(), "");
        // The clients are built once, for the server of their time: built again for this one.
        for (String name : new String[]{"boxUserApi", "boxDeviceApi", "expressOutApi"}) {
            Field field = ApiManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        return backend;
    }
}
