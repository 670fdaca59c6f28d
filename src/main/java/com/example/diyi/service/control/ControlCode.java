/*
 * Holds an integer command code and a string, both set once by the constructor; getCode is its
 * only accessor.
 */
package com.example.diyi.service.control;

/**
 * A command for ControllerService: code 1000 reopens the scanner (its port setting changed).
 */
public class ControlCode {
    private int code;
    private String data;

    public ControlCode(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }
}
