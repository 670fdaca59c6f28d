package com.example.diyi.callback;

/**
 * Hooks for a boolean flag, a text message and key translation.
 */
public interface ActionCallback {


    void onFlag(boolean flag);

    void onMessage(String message);

    /**
     * Countdown of the host: -1 shows it, -2 hides it, any other value takes one second off.
     * Returns the seconds left.
     */
    int updateTimer(int flag);

}
