/*
 * Same two-value shape as the delivery confirm reply: a success flag read through
 * isIsConfirmSuccess, and the server's message.
 */
package com.example.diyi.net.response;

/**
 * Reply to confirming that a parcel was taken out.
 */
public class ConfirmExpressOutEntity {
    private boolean IsConfirmSuccess;
    private String ConfirmMsg;

    public boolean isIsConfirmSuccess() {
        return IsConfirmSuccess;
    }

    public String getConfirmMsg() {
        return ConfirmMsg;
    }
}
