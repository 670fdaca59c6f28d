/*
 * Converts MQTT payloads between JSON text and Base64 of its UTF-8 bytes; decode reverses encode.
 */
package com.example.diyi.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * MQTT payloads: JSON text carried as Base64 of its UTF-8 bytes.
 */
public class PayloadCodec {

    public static String encode(String json) {
        // NO_WRAP keeps the encoded text on one line.
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String payload) {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(payload, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
