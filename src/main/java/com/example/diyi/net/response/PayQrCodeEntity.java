/*
 * Carries a status code, an order number, two URL strings, an amount and two integer times as
 * plain mutable properties, one getter and setter pair each, with no checks or logic; a field
 * never set keeps its default of 0, 0.0 or null.
 */
package com.example.diyi.net.response;

public class PayQrCodeEntity {
    private int CodeStatus;
    private String PayOrderNo;
    private String AliQrCodeUrl;
    private String WxQrCodeUrl;
    /**
     * Kept as a double, so the amount is binary floating point rather than an exact decimal; for
     * example 0.1 + 0.2 sums to 0.30000000000000004.
     */
    private double Amount;
    private int OverTime;
    private int FreeTime;

    public int getCodeStatus() {
        return CodeStatus;
    }

    public void setCodeStatus(int CodeStatus) {
        this.CodeStatus = CodeStatus;
    }

    public String getPayOrderNo() {
        return PayOrderNo;
    }

    public void setPayOrderNo(String PayOrderNo) {
        this.PayOrderNo = PayOrderNo;
    }

    public String getAliQrCodeUrl() {
        return AliQrCodeUrl;
    }

    public void setAliQrCodeUrl(String AliQrCodeUrl) {
        this.AliQrCodeUrl = AliQrCodeUrl;
    }

    public String getWxQrCodeUrl() {
        return WxQrCodeUrl;
    }

    public void setWxQrCodeUrl(String WxQrCodeUrl) {
        this.WxQrCodeUrl = WxQrCodeUrl;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double Amount) {
        this.Amount = Amount;
    }

    public int getOverTime() {
        return OverTime;
    }

    public void setOverTime(int OverTime) {
        this.OverTime = OverTime;
    }

    public int getFreeTime() {
        return FreeTime;
    }

    public void setFreeTime(int FreeTime) {
        this.FreeTime = FreeTime;
    }
}
