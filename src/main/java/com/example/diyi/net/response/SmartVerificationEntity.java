/*
 * Holds a fee, a balance type code and balance-reminder text. Only the reminder flag and its
 * message have setters, so within this class the other three keep their defaults of 0, 0 and null.
 */
package com.example.diyi.net.response;

public class SmartVerificationEntity {

    /**
     * A float, so decimal amounts such as 0.1 are stored approximately.
     */
    private float AccountFee;
    private int BalanceType;
    private boolean IsRemindBalanceNotEnough;
    private String MessageTip;
    private String RemindBalanceNotEnoughMessage;

    public float getAccountFee() {
        return AccountFee;
    }

    public int getBalanceType() {
        return BalanceType;
    }

    public String getMessageTip() {
        return MessageTip;
    }

    public String getRemindBalanceNotEnoughMessage() {
        return RemindBalanceNotEnoughMessage;
    }

    public boolean isRemindBalanceNotEnough() {
        return IsRemindBalanceNotEnough;
    }

    public void setRemindBalanceNotEnough(boolean IsRemindBalanceNotEnough) {
        this.IsRemindBalanceNotEnough = IsRemindBalanceNotEnough;
    }

    public void setRemindBalanceNotEnoughMessage(String RemindBalanceNotEnoughMessage) {
        this.RemindBalanceNotEnoughMessage = RemindBalanceNotEnoughMessage;
    }
}
