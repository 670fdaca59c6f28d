package com.example.diyi.listener;

/**
 * Receives one key code; the single abstract method also accepts lambdas.
 */
public interface KeyCallback {
    public abstract void onKey(int keyCode);
}
