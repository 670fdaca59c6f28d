/*
 * Read-only reply to a password pickup of a stored item. IsApplySuccess and ApplyMsg give the
 * outcome, and CellSn with SubsidiaryCode and SubsidiaryBoxCode name where the item is. IsNeedPay
 * says whether the Amount and the payment QR link must be dealt with first.
 */
package com.example.diyi.net.response.storage.pick;

/**
 * Reply to applying to take a stored item out by its password: the cell, the order ids and, when overdue, the fee to pay first.
 */
public class DepositApplyExpressOutByPasswordEntity {
    private boolean IsApplySuccess;
    private String ApplyMsg;
    /**
     * Two order ids travel together, the deposit order and its pre-deposit order; both read as 0
     * when absent.
     */
    private long DepositOrderId;
    private long PreDepositOrderId;
    private String CellSn;
    private String SubsidiaryCode;
    private String SubsidiaryBoxCode;
    private boolean IsNeedPay;
    private String JdPayQrCodeUrl;
    /**
     * Amount is a double and OverdueHours a String, kept as sent; nothing here rounds or parses
     * them.
     */
    private double Amount;
    private String OverdueHours;

    public boolean isApplySuccess() {
        return IsApplySuccess;
    }

    public String getApplyMsg() {
        return ApplyMsg;
    }

    public long getDepositOrderId() {
        return DepositOrderId;
    }

    public long getPreDepositOrderId() {
        return PreDepositOrderId;
    }

    public String getCellSn() {
        return CellSn;
    }

    public String getSubsidiaryCode() {
        return SubsidiaryCode;
    }

    public String getSubsidiaryBoxCode() {
        return SubsidiaryBoxCode;
    }

    public boolean isNeedPay() {
        return IsNeedPay;
    }

    public String getJdPayQrCodeUrl() {
        return JdPayQrCodeUrl;
    }

    public double getAmount() {
        return Amount;
    }

    public String getOverdueHours() {
        return OverdueHours;
    }
}
