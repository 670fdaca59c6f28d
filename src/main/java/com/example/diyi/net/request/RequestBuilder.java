package com.example.diyi.net.request;

import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds the body of a server request: the base parameters every request carries (the device
 * serial number and the time), as String or Object values, then JSON, then a RequestBody. The map
 * is signed (RequestSigner, RequestSigner2) after the last put and before toJson.
 */
public class RequestBuilder {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Base parameters as Strings: DeviceSn and TimeStamp (seconds). */
    public static Map<String, String> createParams(String deviceSn) {
        Map<String, String> params = new HashMap<>();
        params.put("DeviceSn", deviceSn == null ? "" : deviceSn);
        params.put("TimeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /** The same base parameters in a map that also takes numbers and booleans. */
    public static Map<String, Object> createObjectParams(String deviceSn) {
        return new HashMap<String, Object>(createParams(deviceSn));
    }

    public static String toJson(Map<String, ?> params) {
        return new Gson().toJson(params);
    }

    public static RequestBody toRequestBody(String json) {
        return RequestBody.create(JSON, json);
    }

    /** length characters from digits and letters. */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
