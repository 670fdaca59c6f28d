/*
 * Immutable pair of an int code and a string payload; MenuFragment posts one with code 1008 and
 * payload "true".
 */
package com.example.diyi.event;

public class CodeEvent{
    private int code;
    private String payload;

    public CodeEvent(int code, String payload) {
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
