/*
 * Pairs a numeric code with a string payload. Receivers switch on the code to decide how to read
 * the payload, which has no fixed format here.
 */
package com.example.diyi.service.mqtt.event;

/**
 * A server push (or a screen acting for one) handed to the screens: a code (1000 pickup code,
 * 1001 pay order number, 1004 mail cancelled, 1005 scan login, 1007/1008/1009/1010 remote pickup forms,
 * 2000 mail paid) and its payload.
 */
public class MqttEvent {
    private int code;
    private String payload;

    public MqttEvent(int code, String payload) {
        this.code = code;
        this.payload = payload;
    }

    public int getCode() {
        return code;
    }

    public String getPayload() {
        return payload;
    }
}
