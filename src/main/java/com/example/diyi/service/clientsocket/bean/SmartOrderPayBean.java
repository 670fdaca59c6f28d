/*
 * Reports a payment for an order on top of the MQTTBaseBean header: order id, trade number,
 * payment type string and amount.
 */
package com.example.diyi.service.clientsocket.bean;

public class SmartOrderPayBean extends MQTTBaseBean {
    private String OrderId;
    private String PayTradeNo;
    private String PayType;
    /**
     * PayAmount is an int with no unit stated in this code, and it defaults to 0 when unset, so a
     * missing amount reads as a zero payment.
     */
    private int PayAmount;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getPayTradeNo() {
        return PayTradeNo;
    }

    public void setPayTradeNo(String payTradeNo) {
        PayTradeNo = payTradeNo;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public int getPayAmount() {
        return PayAmount;
    }

    public void setPayAmount(int payAmount) {
        PayAmount = payAmount;
    }
}
