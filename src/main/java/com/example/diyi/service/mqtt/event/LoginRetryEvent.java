/*
 * Carries a code and two strings between parts of the app. The code decides how the second string
 * reads: a password for a login request, a message for its outcome.
 */
package com.example.diyi.service.mqtt.event;

/**
 * A login requested from the server (scan login): code 5000 with the account and password. Its
 * outcome comes back as code 200 or 400 with the account and, in place of the password, the message.
 */
public class LoginRetryEvent {
    /**
     * Set once in the constructor and only read afterwards.
     */
    private int code;
    public final String account;
    public final String password;

    public LoginRetryEvent(int code, String account, String password) {
        this.code = code;
        this.account = account;
        this.password = password;
    }

    public int getCode() {
        return code;
    }
}
