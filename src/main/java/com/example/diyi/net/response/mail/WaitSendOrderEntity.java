/*
 * Describes one order waiting to be sent: express and post order ids, cell, sender details,
 * creation time and status. Accessors read or write single fields with no checks, so Status starts
 * at 0 and every String at null until set.
 */
package com.example.diyi.net.response.mail;

public class WaitSendOrderEntity {

    private String ExpressNumber;
    /**
     * Status is an int kept beside StatusName and StatusRemark. setStatus updates only the number,
     * so the text fields must be set separately to match.
     */
    private int Status;
    /**
     * Spelled CellSn here, unlike CellSN in the other entities, so its accessors are getCellSn and
     * setCellSn.
     */
    private String CellSn;
    private String StatusRemark;
    /**
     * CreateTime and CreateTimeName are both Strings and are set independently; nothing derives
     * one from the other.
     */
    private String CreateTimeName;
    private String CreateTime;
    private String PostOrderId;
    private String StatusName;
    private String SenderName;
    private String SenderAddress;
    private String SenderPhone;

    public String getCellSn() {
        return CellSn;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getCreateTimeName() {
        return CreateTimeName;
    }

    public String getExpressNumber() {
        return ExpressNumber;
    }

    public String getPostOrderId() {
        return PostOrderId;
    }

    public String getSenderAddress() {
        return SenderAddress;
    }

    public String getSenderName() {
        return SenderName;
    }

    public String getSenderPhone() {
        return SenderPhone;
    }

    public int getStatus() {
        return Status;
    }

    public String getStatusName() {
        return StatusName;
    }

    public String getStatusRemark() {
        return StatusRemark;
    }

    public void setCellSn(String cellSn) {
        CellSn = cellSn;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setCreateTimeName(String createTimeName) {
        CreateTimeName = createTimeName;
    }

    public void setExpressNumber(String expressNumber) {
        ExpressNumber = expressNumber;
    }

    public void setPostOrderId(String postOrderId) {
        PostOrderId = postOrderId;
    }

    public void setSenderAddress(String senderAddress) {
        SenderAddress = senderAddress;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public void setSenderPhone(String senderPhone) {
        SenderPhone = senderPhone;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setStatusName(String statusName) {
        StatusName = statusName;
    }

    public void setStatusRemark(String statusRemark) {
        StatusRemark = statusRemark;
    }

}
