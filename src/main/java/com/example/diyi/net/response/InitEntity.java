/*
 * Carries only the token string, which is null when the reply omits it.
 */
package com.example.diyi.net.response;

/**
 * Reply to device init: the token the device signs its requests with.
 */
public class InitEntity {
    private String Token;

    public String getToken() {
        return Token;
    }
}
