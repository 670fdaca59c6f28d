/*
 * Serializable payment-confirmation data much like ConfirmPayOptEntity, but it has no CellSN and
 * holds Amount as a double instead of a String. The two classes share no type, so neither can
 * stand in for the other.
 */
package com.example.diyi.net.response.mail;

import java.io.Serializable;

public class PostConfirmPayEntity implements Serializable {

    private boolean NeedPay;
    private String QrCodeUrl;
    private int TrxAmount;
    private String PostOrderId;
    /**
     * Amount (a double) and TrxAmount (an int) are set separately; the class never derives one
     * from the other.
     */
    private double Amount;

    public double getAmount() {
        return Amount;
    }

    public String getPostOrderId() {
        return PostOrderId;
    }

    public String getQrCodeUrl() {
        return QrCodeUrl;
    }

    public int getTrxAmount() {
        return TrxAmount;
    }

    public boolean isNeedPay() {
        return NeedPay;
    }

    public void setAmount(double Amount) {
        this.Amount = Amount;
    }

    public void setNeedPay(boolean NeedPay) {
        this.NeedPay = NeedPay;
    }

    public void setPostOrderId(String PostOrderId) {
        this.PostOrderId = PostOrderId;
    }

    public void setQrCodeUrl(String QrCodeUrl) {
        this.QrCodeUrl = QrCodeUrl;
    }

    public void setTrxAmount(int TrxAmount) {
        this.TrxAmount = TrxAmount;
    }
}
