/*
 * Carries a payment-confirmation result for one cell: whether payment is needed, a QR code URL,
 * the order id and the amount. It implements Serializable, and its String, int and boolean fields
 * serialize with it; they default to null, 0 and false until set.
 */
package com.example.diyi.net.response.mail;

import java.io.Serializable;

public class ConfirmPayOptEntity implements Serializable {

    private boolean NeedPay;
    private String QrCodeUrl;
    /**
     * The amount exists twice, as the int TrxAmount and the String Amount. Neither setter touches
     * the other, so callers must fill both.
     */
    private int TrxAmount;
    private String PostOrderId;
    private String Amount;
    private String CellSN;

    public String getAmount() {
        return Amount;
    }

    public String getCellSN() {
        return CellSN;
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

    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    public void setCellSN(String CellSN) {
        this.CellSN = CellSN;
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
