package com.example.diyi.net.request;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request's parameters with the device's key (the token the server gave at device init):
 * the non-empty parameters other than Sign, sorted by name, as name=value joined with '&', then
 * "&Key=" and the key; the upper-case MD5 hex of that goes in as "Sign". The map itself is
 * changed and returned.
 */
public class RequestSigner {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <M extends Map<String, ?>> M sign(M params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
            String value = e.getValue() == null ? "" : String.valueOf(e.getValue());
            if (!"Sign".equals(e.getKey()) && !value.isEmpty()) {
                sb.append(e.getKey()).append('=').append(value).append('&');
            }
        }
        sb.append("Key=").append(key == null ? "" : key);
        ((Map) params).put("Sign", md5(sb.toString()));
        return params;
    }

    /** The courier password as sent: MD5 of the account followed by the password typed. */
    public static String encryptPassword(String account, String password) {
        return md5(account + password);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
