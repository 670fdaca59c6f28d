/*
 * Describes one order tied to a cell, with status, rejection time, express number and phone, plus
 * an OrderState that starts as OrderState.IN_DOOR. Accessors read or write single fields without
 * checks.
 */
package com.example.diyi.net.response.mail;

import com.example.diyi.util.OrderState;

public class LingerOrderEntity {

    private String PostOrderId;
    private String StatusName;
    private String RejectionTime;
    /**
     * Despite its name this field is an int, unlike the String StatusStr in RejectionOrderEntity.
     */
    private int StatusStr;
    private String ExpressNumber;
    private String Phone;
    /**
     * The field initializer runs for both constructors, so every new instance starts as IN_DOOR.
     * setOrderState accepts null and stores it as given.
     */
    private OrderState orderState = OrderState.IN_DOOR;

    /**
     * Leaves CellSN null; the other fields start at null or 0, apart from orderState.
     */
    public LingerOrderEntity() {

    }

    private String CellSN;

    public String getCellSN() {
        return CellSN;
    }

    public String getExpressNumber() {
        return ExpressNumber;
    }

    public OrderState getOrderState() {
        return orderState;
    }

    public String getPhone() {
        return Phone;
    }

    public String getPostOrderId() {
        return PostOrderId;
    }

    public String getRejectionTime() {
        return RejectionTime;
    }

    public String getStatusName() {
        return StatusName;
    }

    public int getStatusStr() {
        return StatusStr;
    }

    public void setCellSN(String cellSN) {
        CellSN = cellSN;
    }

    public void setExpressNumber(String expressNumber) {
        ExpressNumber = expressNumber;
    }

    public void setOrderState(OrderState orderState) {
        this.orderState = orderState;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setPostOrderId(String postOrderId) {
        PostOrderId = postOrderId;
    }

    public void setRejectionTime(String rejectionTime) {
        RejectionTime = rejectionTime;
    }

    public void setStatusName(String statusName) {
        StatusName = statusName;
    }

    public void setStatusStr(int statusStr) {
        StatusStr = statusStr;
    }

    /**
     * Sets only CellSN; orderState still gets its IN_DOOR default and every other field stays null
     * or 0.
     */
    public LingerOrderEntity(String cellSN) {
        CellSN = cellSN;
    }
}
