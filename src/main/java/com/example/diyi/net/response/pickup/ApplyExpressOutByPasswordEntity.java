/*
 * Carries the reply to a pickup request made with a code. It holds whether the request was
 * accepted, a message and failure type, cell and box identifiers, and payment data: the amount, a
 * need-to-pay flag, order numbers and two QR code addresses. It is a mutable holder with no logic,
 * and each field has a plain getter and setter. Because it implements Serializable and every field
 * is a primitive or String, the whole object can be written with Java serialization. A field added
 * later must also be serializable or marked transient, or writing the object throws
 * NotSerializableException.
 */
package com.example.diyi.net.response.pickup;

import java.io.Serializable;

public class ApplyExpressOutByPasswordEntity implements Serializable {
    private String AliQrCodeUrl;
    /**
     * Kept as a double, so a decimal amount such as 0.1 is a binary approximation. Round or format
     * it before showing it.
     */
    private double Amount;
    /**
     * A plain int code with no constants defined in this class. An object whose setter is never
     * called holds 0.
     */
    private int ApplyFailureType;
    private String ApplyMsg;
    private String CellSn;
    private int ExpressCompanyId;
    private String ExpressNo;
    private boolean IsApplySuccess;
    /**
     * Defaults to false, so an object whose setter is never called reads as needing no payment.
     */
    private boolean IsNeedPay;
    private String OrderId;
    private String PayDescription;
    private String PayOrderNo;
    /**
     * A long, unlike the String OrderId, so the two identifiers are not interchangeable.
     */
    private long PreSendOrderId;
    private String ReceiverMobile;
    private String SubsidiaryBoxCode;
    private String SubsidiaryCode;
    private String WxQrCodeUrl;

    public String getAliQrCodeUrl() {
        return AliQrCodeUrl;
    }

    public double getAmount() {
        return Amount;
    }

    public int getApplyFailureType() {
        return ApplyFailureType;
    }

    public String getApplyMsg() {
        return ApplyMsg;
    }

    public String getCellSn() {
        return CellSn;
    }

    public int getExpressCompanyId() {
        return ExpressCompanyId;
    }

    public String getExpressNo() {
        return ExpressNo;
    }

    public String getOrderId() {
        return OrderId;
    }

    public String getPayDescription() {
        return PayDescription;
    }

    public String getPayOrderNo() {
        return PayOrderNo;
    }

    public long getPreSendOrderId() {
        return PreSendOrderId;
    }

    public String getReceiverMobile() {
        return ReceiverMobile;
    }

    public String getSubsidiaryBoxCode() {
        return SubsidiaryBoxCode;
    }

    public String getSubsidiaryCode() {
        return SubsidiaryCode;
    }

    public String getWxQrCodeUrl() {
        return WxQrCodeUrl;
    }

    /**
     * Unlike ApplyExpressOutByMobileEntity, the getter and setter drop the doubled prefix:
     * isApplySuccess and setApplySuccess map to the IsApplySuccess field.
     */
    public boolean isApplySuccess() {
        return IsApplySuccess;
    }

    public boolean isNeedPay() {
        return IsNeedPay;
    }

    public void setAliQrCodeUrl(String aliQrCodeUrl) {
        AliQrCodeUrl = aliQrCodeUrl;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setApplyFailureType(int applyFailureType) {
        ApplyFailureType = applyFailureType;
    }

    public void setApplyMsg(String applyMsg) {
        ApplyMsg = applyMsg;
    }

    public void setApplySuccess(boolean applySuccess) {
        IsApplySuccess = applySuccess;
    }

    public void setCellSn(String cellSn) {
        CellSn = cellSn;
    }

    public void setExpressCompanyId(int expressCompanyId) {
        ExpressCompanyId = expressCompanyId;
    }

    public void setExpressNo(String expressNo) {
        ExpressNo = expressNo;
    }

    public void setNeedPay(boolean needPay) {
        IsNeedPay = needPay;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public void setPayDescription(String payDescription) {
        PayDescription = payDescription;
    }

    public void setPayOrderNo(String payOrderNo) {
        PayOrderNo = payOrderNo;
    }

    public void setPreSendOrderId(long preSendOrderId) {
        PreSendOrderId = preSendOrderId;
    }

    public void setReceiverMobile(String receiverMobile) {
        ReceiverMobile = receiverMobile;
    }

    public void setSubsidiaryBoxCode(String subsidiaryBoxCode) {
        SubsidiaryBoxCode = subsidiaryBoxCode;
    }

    public void setSubsidiaryCode(String subsidiaryCode) {
        SubsidiaryCode = subsidiaryCode;
    }

    public void setWxQrCodeUrl(String wxQrCodeUrl) {
        WxQrCodeUrl = wxQrCodeUrl;
    }
}
