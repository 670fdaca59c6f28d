/*
 * Read-only confirm result for a stored item. Unlike ConfirmExpressOutEntity, its getter is
 * isConfirmSuccess, without the doubled Is.
 */
package com.example.diyi.net.response.storage.pick;

/**
 * Reply to confirming that a stored item was taken out.
 */
public class DepositConfirmExpressOutByPassword {
    private boolean IsConfirmSuccess;
    private String ConfirmMsg;

    public boolean isConfirmSuccess() {
        return IsConfirmSuccess;
    }

    public String getConfirmMsg() {
        return ConfirmMsg;
    }
}
