/*
 * Immutable pair of a mail order's id and the box number it sits in, both fixed at construction.
 */
package com.example.diyi.domain;

/**
 * One mail order of b_jijian: a parcel a customer put in a box to send.
 */
public class JiJianOrder {
    private String orderId;
    private int boxNo;

    public JiJianOrder(String orderId, int boxNo) {
        this.orderId = orderId;
        this.boxNo = boxNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getBoxNo() {
        return boxNo;
    }
}
