/*
 * Read-only result of the cancel call: a success flag and the server's message, which are false
 * and null when absent.
 */
package com.example.diyi.net.response;

/**
 * Reply to cancelling a delivery whose cell did not open.
 */
public class CancelApplyExpressInEntity {
    private boolean IsCancelSuccess;
    private String CancelMsg;

    public boolean isCancelSuccess() {
        return IsCancelSuccess;
    }

    public String getCancelMsg() {
        return CancelMsg;
    }
}
