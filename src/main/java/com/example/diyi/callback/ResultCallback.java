/*
 * Receives one outcome as a numeric code, a message and an order number.
 */
package com.example.diyi.callback;

public interface ResultCallback {

    void onResult(int code, String message, String orderNo);
}
