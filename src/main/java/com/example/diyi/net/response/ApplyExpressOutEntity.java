package com.example.diyi.net.response;

/**
 * Reply to a courier's request to take a parcel back out: the cell to open and the pre-order that the confirm names.
 */
public class ApplyExpressOutEntity {
    private boolean IsApplySuccess;
    private String ApplyMsg;
    private String CellSn;
    private long PreSendOrderId;

    public boolean isIsApplySuccess() {
        return IsApplySuccess;
    }

    public String getApplyMsg() {
        return ApplyMsg;
    }

    public String getCellSn() {
        return CellSn;
    }

    public long getPreSendOrderId() {
        return PreSendOrderId;
    }
}
