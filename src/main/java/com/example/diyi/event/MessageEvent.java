/*
 * Immutable holder of an int code and a text, both fixed by the constructor and only read
 * afterwards.
 */
package com.example.diyi.event;

public class MessageEvent {

    private int code;
    private String text;

    public MessageEvent(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
