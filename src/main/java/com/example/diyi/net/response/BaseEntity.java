/*
 * Holds two read-only values from the server. No setter or constructor sets them, so they stay
 * false and null unless filled from outside.
 */
package com.example.diyi.net.response;

/**
 * A result that carries only whether the server carried the request out, and its message.
 */
public class BaseEntity {
    private boolean ExcuteResult;
    private String ExcuteMsg;

    public boolean isExcuteResult() {
        return ExcuteResult;
    }

    public String getExcuteMsg() {
        return ExcuteMsg;
    }
}
