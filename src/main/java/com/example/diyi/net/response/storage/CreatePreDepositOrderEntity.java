/*
 * Carries the reply to creating a pre-deposit storage order. It holds a success flag and message,
 * the amount, a payment QR code address, the new order id, and cell and box codes. It is a mutable
 * Serializable holder. Every field is a primitive or String, so Java serialization of the object
 * works only as long as any new field is serializable too.
 */
package com.example.diyi.net.response.storage;

import java.io.Serializable;

public class CreatePreDepositOrderEntity  implements Serializable {
    private double Amount;
    private String ApplyMsg;
    private String CellSn;
    private boolean IsApplySuccess;
    /**
     * Despite the Is prefix this is an int, not a boolean. It can carry more than two values, and
     * callers compare it as a number.
     */
    private int IsOverTimeFreeUser;
    private String JdPayQrCodeUrl;
    /**
     * This id, together with the cell, subsidiary codes, QR address and amount, matches the six
     * arguments taken by DepositPayEntity's constructor.
     */
    private long PreDepositOrderId;
    private String SubsidiaryBoxCode;
    private String SubsidiaryCode;

    public double getAmount() {
        return Amount;
    }

    public String getApplyMsg() {
        return ApplyMsg;
    }

    public String getCellSn() {
        return CellSn;
    }

    public int getIsOverTimeFreeUser() {
        return IsOverTimeFreeUser;
    }

    public String getJdPayQrCodeUrl() {
        return JdPayQrCodeUrl;
    }

    public long getPreDepositOrderId() {
        return PreDepositOrderId;
    }

    public String getSubsidiaryBoxCode() {
        return SubsidiaryBoxCode;
    }

    public String getSubsidiaryCode() {
        return SubsidiaryCode;
    }

    /**
     * The getter and setter drop the Is prefix (isApplySuccess / setApplySuccess) while the field
     * keeps it.
     */
    public boolean isApplySuccess() {
        return IsApplySuccess;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setApplyMsg(String applyMsg) {
        ApplyMsg = applyMsg;
    }

    public void setApplySuccess(boolean applySuccess) {
        IsApplySuccess = applySuccess;
    }

    public void setCellSn(String cellSn) {
        CellSn = cellSn;
    }

    public void setIsOverTimeFreeUser(int isOverTimeFreeUser) {
        IsOverTimeFreeUser = isOverTimeFreeUser;
    }

    public void setJdPayQrCodeUrl(String jdPayQrCodeUrl) {
        JdPayQrCodeUrl = jdPayQrCodeUrl;
    }

    public void setPreDepositOrderId(long preDepositOrderId) {
        PreDepositOrderId = preDepositOrderId;
    }

    public void setSubsidiaryBoxCode(String subsidiaryBoxCode) {
        SubsidiaryBoxCode = subsidiaryBoxCode;
    }

    public void setSubsidiaryCode(String subsidiaryCode) {
        SubsidiaryCode = subsidiaryCode;
    }

}
