/*
 * Read-only confirm result. The getter isIsConfirmSuccess keeps the field's Is prefix, so callers
 * use that doubled form.
 */
package com.example.diyi.net.response;

/**
 * Reply to confirming a delivery once the parcel is in its cell.
 */
public class ConfirmExpressInEntity {
    private boolean IsConfirmSuccess;
    private String ConfirmMsg;

    public boolean isIsConfirmSuccess() {
        return IsConfirmSuccess;
    }

    public String getConfirmMsg() {
        return ConfirmMsg;
    }
}
