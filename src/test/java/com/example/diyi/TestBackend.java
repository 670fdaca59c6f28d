package com.example.diyi;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.net.ApiManager;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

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

    /** Posts JSON to the stand-in as another client of the server would, and returns the reply's Data. */
    public static Map<?, ?> post(BackendStandIn backend, String path, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(backend.url() + "/" + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return (Map<?, ?>) new Gson().fromJson(in, Map.class).get("Data");
        }
    }

    /** A courier (account 1) delivers a parcel into a cell of that type; returns the ApplyExpressIn reply. */
    public static Map<?, ?> deliver(BackendStandIn backend, int cellType, String expressNo, String mobile) throws Exception {
        Map<?, ?> cell = post(backend, "SendOrder/ApplyExpressIn", "{\"AccountId\":1,\"CellType\":" + cellType
                + ",\"ExpressNo\":\"" + expressNo + "\",\"ReceiverMobile\":\"" + mobile + "\"}");
        post(backend, "SendOrder/ConfirmExpressIn", "{\"PreSendOrderId\":" + ((Number) cell.get("PreSendOrderId")).longValue() + "}");
        return cell;
    }
}
