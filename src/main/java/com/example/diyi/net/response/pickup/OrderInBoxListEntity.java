/*
 * Describes one parcel held in a locker cell. It stores the cell number, the express company's
 * name and logo, the tracking number, the intake time and operator number, the receiver's number,
 * the pickup code, the message-sending status in numeric and text form, and lingering details.
 * Getters and setters read and write each field directly, with no validation, conversion or
 * cross-field checks. Paired values such as MsgSendStatus and MsgSendStatusCn are kept consistent
 * only by whoever fills them.
 */
package com.example.diyi.net.response.pickup;

public class OrderInBoxListEntity {
    private String CellSn;
    private String ExpressCompanyLogo;
    private String ExpressCompanyName;
    private String ExpressInOperatorMobile;
    private String ExpressInTime;
    private String ExpressNo;
    /**
     * IsLinger is a boolean while LingerDuration is free text. No code here ties the two, so a
     * duration may be present while the flag is false.
     */
    private boolean IsLinger;
    private String LingerDuration;
    private int MsgSendStatus;
    private String MsgSendStatusCn;
    private String Password;
    private String ReceiverMobile;
    /**
     * A long here, wider than the int SendOrderId in ApplyExpressOutByMobileEntity.OrderListBean.
     * A value such as 3000000000, above 2147483647, fits only in this class.
     */
    private long SendOrderId;

    public String getCellSn() {
        return CellSn;
    }

    public String getExpressCompanyLogo() {
        return ExpressCompanyLogo;
    }

    public String getExpressCompanyName() {
        return ExpressCompanyName;
    }

    public String getExpressInOperatorMobile() {
        return ExpressInOperatorMobile;
    }

    public String getExpressInTime() {
        return ExpressInTime;
    }

    public String getExpressNo() {
        return ExpressNo;
    }

    public String getLingerDuration() {
        return LingerDuration;
    }

    public int getMsgSendStatus() {
        return MsgSendStatus;
    }

    public String getMsgSendStatusCn() {
        return MsgSendStatusCn;
    }

    public String getPassword() {
        return Password;
    }

    public String getReceiverMobile() {
        return ReceiverMobile;
    }

    public long getSendOrderId() {
        return SendOrderId;
    }

    /**
     * Named isIsLinger because the field itself begins with Is. Returns false on a fresh object.
     */
    public boolean isIsLinger() {
        return IsLinger;
    }

    public void setCellSn(String cellSn) {
        CellSn = cellSn;
    }

    public void setExpressCompanyLogo(String expressCompanyLogo) {
        ExpressCompanyLogo = expressCompanyLogo;
    }

    public void setExpressCompanyName(String expressCompanyName) {
        ExpressCompanyName = expressCompanyName;
    }

    public void setExpressInOperatorMobile(String expressInOperatorMobile) {
        ExpressInOperatorMobile = expressInOperatorMobile;
    }

    public void setExpressInTime(String expressInTime) {
        ExpressInTime = expressInTime;
    }

    public void setExpressNo(String expressNo) {
        ExpressNo = expressNo;
    }

    public void setIsLinger(boolean isLinger) {
        IsLinger = isLinger;
    }

    public void setLingerDuration(String lingerDuration) {
        LingerDuration = lingerDuration;
    }

    public void setMsgSendStatus(int msgSendStatus) {
        MsgSendStatus = msgSendStatus;
    }

    public void setMsgSendStatusCn(String msgSendStatusCn) {
        MsgSendStatusCn = msgSendStatusCn;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setReceiverMobile(String receiverMobile) {
        ReceiverMobile = receiverMobile;
    }

    public void setSendOrderId(long sendOrderId) {
        SendOrderId = sendOrderId;
    }
}
