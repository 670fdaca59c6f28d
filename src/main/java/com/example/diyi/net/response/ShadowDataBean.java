/*
 * Read-only snapshot of one server-held parcel: its numbers and ids, the receiver's phone, the
 * charging start, the pickup password and the cell, given both as CellSn text and as the number
 * CellId.
 */
package com.example.diyi.net.response;

/**
 * A parcel the server holds for this cabinet, kept locally so pickup works offline.
 */
public class ShadowDataBean {
    private String ExpressNumber;
    private String ExpressId;
    /**
     * SendOrderId is a long, unlike the String ExpressId, and reads as 0 when absent.
     */
    private long SendOrderId;
    private String ReceiverMobile;
    /**
     * Kept as the server's text; nothing here parses it into a time.
     */
    private String StartChargingTime;
    private String Password;
    private String CellSn;
    private int CellId;

    public String getExpressNumber() {
        return ExpressNumber;
    }

    public String getExpressId() {
        return ExpressId;
    }

    public long getSendOrderId() {
        return SendOrderId;
    }

    public String getReceiverMobile() {
        return ReceiverMobile;
    }

    public String getStartChargingTime() {
        return StartChargingTime;
    }

    public String getPassword() {
        return Password;
    }

    public String getCellSn() {
        return CellSn;
    }

    public int getCellId() {
        return CellId;
    }
}
