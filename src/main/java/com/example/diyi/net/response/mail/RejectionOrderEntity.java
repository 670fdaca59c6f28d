/*
 * Holds one rejected order as nine String fields: sender details, express number, rejection time
 * and text, and a status code and name. Each accessor reads or writes a single field without
 * conversion, so every value, the status included, goes in and comes out as text.
 */
package com.example.diyi.net.response.mail;

public class RejectionOrderEntity {

    /**
     * The cell serial here is a String named CellSNStr, not CellSN as in the other entities, so
     * code copying cells between these types must map the name.
     */
    private String CellSNStr;
    private String SenderPhone;
    private String RejectionTime;
    /**
     * StatusStr is a String here but an int in LingerOrderEntity, so the two cannot be assigned to
     * each other directly.
     */
    private String StatusStr;
    private String StatusName;
    private String ExpressNumber;
    private String SenderName;
    private String SenderAddress;
    private String RejectionStr;

    public String getCellSNStr() {
        return CellSNStr;
    }

    public String getExpressNumber() {
        return ExpressNumber;
    }

    public String getRejectionStr() {
        return RejectionStr;
    }

    public String getRejectionTime() {
        return RejectionTime;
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

    public String getStatusName() {
        return StatusName;
    }

    public String getStatusStr() {
        return StatusStr;
    }

    public void setCellSNStr(String CellSNStr) {
        this.CellSNStr = CellSNStr;
    }

    public void setExpressNumber(String ExpressNumber) {
        this.ExpressNumber = ExpressNumber;
    }

    public void setRejectionStr(String RejectionStr) {
        this.RejectionStr = RejectionStr;
    }

    public void setRejectionTime(String RejectionTime) {
        this.RejectionTime = RejectionTime;
    }

    public void setSenderAddress(String SenderAddress) {
        this.SenderAddress = SenderAddress;
    }

    public void setSenderName(String SenderName) {
        this.SenderName = SenderName;
    }

    public void setSenderPhone(String SenderPhone) {
        this.SenderPhone = SenderPhone;
    }

    public void setStatusName(String StatusName) {
        this.StatusName = StatusName;
    }

    public void setStatusStr(String StatusStr) {
        this.StatusStr = StatusStr;
    }
}
