package com.example.diyi.net.request;

import java.util.Map;

/**
 * Signs a map with Object values (numbers, booleans) the same way RequestSigner signs one of
 * Strings: each value by its String.valueOf text.
 */
public class RequestSigner2 {

    public static Map<String, Object> sign(Map<String, Object> params, String key) {
        return RequestSigner.sign(params, key);
    }
}
