package com.example.diyi.callback;

/**
 * Hooks for a boolean flag, a text message and key translation.
 */
public interface ActionCallback {


    void onFlag(boolean flag);

    void onMessage(String message);

    /**
     * Returns an int derived from the given flag.
     */
    int translateKey(int flag);

}
