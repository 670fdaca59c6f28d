/*
 * Holds one pickup event as public fields filled by the constructor. The getters add no logic, so
 * code may read or change the fields directly and the getters will reflect the change.
 */
package com.example.diyi.domain;

/**
 * One pickup event of c_order_event, waiting to be reported.
 */
public class OrderEvent {
    public String packageId;
    public String orderId;
    public String rcvNumber;
    public long createTime;
    public int cellSn;
    public int cellId;
    public int status;
    public int remoteAccountId;
    public int eventType;

    /**
     * Stores each argument as passed. packageId, rcvNumber and eventType have no getter and are
     * reached only through the public fields.
     */
    public OrderEvent(String packageId, String orderId, String rcvNumber, long createTime, int cellSn, int cellId,
                      int status, int remoteAccountId, int eventType) {
        this.packageId = packageId;
        this.orderId = orderId;
        this.rcvNumber = rcvNumber;
        this.createTime = createTime;
        this.cellSn = cellSn;
        this.cellId = cellId;
        this.status = status;
        this.remoteAccountId = remoteAccountId;
        this.eventType = eventType;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCellSn() {
        return cellSn;
    }

    public int getCellId() {
        return cellId;
    }

    public int getStatus() {
        return status;
    }

    public int getRemoteAccountId() {
        return remoteAccountId;
    }
}
