/*
 * Holds the reply to confirming a deposit: a success flag, a message, the deposit order id and a
 * password, each with a direct getter and setter.
 */
package com.example.diyi.net.response.storage;

public class DepositConfirmEntity {
    private String ConfirmMsg;
    private long DepositOrderId;
    private boolean IsConfirmSuccess;
    private String Password;

    public String getConfirmMsg() {
        return ConfirmMsg;
    }

    public long getDepositOrderId() {
        return DepositOrderId;
    }

    public String getPassword() {
        return Password;
    }

    /**
     * The getter and setter drop the field's Is prefix (isConfirmSuccess / setConfirmSuccess),
     * unlike isIsConfirmSuccess in ConfirmExpressOutByPasswordEntity.
     */
    public boolean isConfirmSuccess() {
        return IsConfirmSuccess;
    }

    public void setConfirmMsg(String confirmMsg) {
        ConfirmMsg = confirmMsg;
    }

    public void setConfirmSuccess(boolean confirmSuccess) {
        IsConfirmSuccess = confirmSuccess;
    }

    public void setDepositOrderId(long depositOrderId) {
        DepositOrderId = depositOrderId;
    }

    public void setPassword(String password) {
        Password = password;
    }

}
