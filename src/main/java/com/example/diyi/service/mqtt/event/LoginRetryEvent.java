package com.example.diyi.service.mqtt.event;

/**
 * A login requested from the server (scan login): code 5000 with the account and password.
 */
public class LoginRetryEvent {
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
