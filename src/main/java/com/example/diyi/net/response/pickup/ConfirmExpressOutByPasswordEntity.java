/*
 * Holds the outcome of confirming a code-based pickup: a success flag (false by default) and a
 * message, each with a getter and setter and no other behaviour.
 */
package com.example.diyi.net.response.pickup;

public class ConfirmExpressOutByPasswordEntity {
    private String ConfirmMsg;
    private boolean IsConfirmSuccess;

    public String getConfirmMsg() {
        return ConfirmMsg;
    }

    public boolean isIsConfirmSuccess() {
        return IsConfirmSuccess;
    }

    public void setConfirmMsg(String confirmMsg) {
        ConfirmMsg = confirmMsg;
    }

    public void setIsConfirmSuccess(boolean isConfirmSuccess) {
        IsConfirmSuccess = isConfirmSuccess;
    }
}
