/*
 * Computes the sign for outgoing and incoming messages by concatenating the given parts in order,
 * hashing them with MD5 and formatting the hash as upper-case hex.
 */
package com.example.diyi.service.mqtt.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs an MQTT or long-link message: the upper-case MD5 hex of its parts (for example Dt, Mid,
 * device SN and the device key) joined in order, null parts left out.
 */
public class MqttSignUtils {

    public static String createSign(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // Skipping nulls means {dt, mid, sn, null} signs the same text as {dt, mid, sn}.
            if (part != null) {
                sb.append(part);
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 treats the digest as positive, and %032X pads to 32
            // upper-case hex digits, so leading zero bytes are kept.
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch does not occur in practice.
            throw new IllegalStateException(e);
        }
    }
}
