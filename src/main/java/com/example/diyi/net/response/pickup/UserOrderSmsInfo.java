/*
 * Holds SMS details for an order: the express and intake-operator ids, the operator and receiver
 * phone numbers, the express number and an SMS send status. Each field is reached only through its
 * getter and setter, with no checks or conversions.
 */
package com.example.diyi.net.response.pickup;

public class UserOrderSmsInfo {
    private int ExpressId;
    private int ExpressInOperatorId;
    private String ExpressInPhone;
    private String ExpressNumber;
    private String ReceiverPhone;
    /**
     * A bare int whose meaning is not defined in this class. A fresh object reports 0.
     */
    private int SmsSendStatus;

    public int getExpressId() {
        return ExpressId;
    }

    public int getExpressInOperatorId() {
        return ExpressInOperatorId;
    }

    public String getExpressInPhone() {
        return ExpressInPhone;
    }

    public String getExpressNumber() {
        return ExpressNumber;
    }

    public String getReceiverPhone() {
        return ReceiverPhone;
    }

    public int getSmsSendStatus() {
        return SmsSendStatus;
    }

    public void setExpressId(int expressId) {
        ExpressId = expressId;
    }

    public void setExpressInOperatorId(int expressInOperatorId) {
        ExpressInOperatorId = expressInOperatorId;
    }

    public void setExpressInPhone(String expressInPhone) {
        ExpressInPhone = expressInPhone;
    }

    public void setExpressNumber(String expressNumber) {
        ExpressNumber = expressNumber;
    }

    public void setReceiverPhone(String receiverPhone) {
        ReceiverPhone = receiverPhone;
    }

    public void setSmsSendStatus(int smsSendStatus) {
        SmsSendStatus = smsSendStatus;
    }
}
