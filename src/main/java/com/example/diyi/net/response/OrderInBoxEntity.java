/*
 * Describes one order held in a cell: identifiers, courier details, message status and linger
 * information, each read and written through its own accessor. Alongside these values it carries
 * orderState, an OrderState that starts as IN_DOOR rather than null and changes only through
 * setOrderState. No method checks or combines fields, so keeping related ones consistent, such as
 * IsLinger with LingerDuration, is left to whoever sets them.
 */
package com.example.diyi.net.response;

import com.example.diyi.util.OrderState;

public class OrderInBoxEntity {

    private String CellSn;
    private String ExpressCompanyId;
    private String ExpressCompanyLogo;
    private String ExpressCompanyName;
    private String ExpressInTime;
    private String ExpressNo;
    /**
     * A String, not a number, and not tied to IsLinger: an order can have IsLinger false with a
     * duration present, or true with this left null.
     */
    private String LingerDuration;
    /**
     * MsgSendStatus and MsgSendStatusCn are set separately; nothing keeps the int code and its
     * text in step.
     */
    private int MsgSendStatus;
    private String MsgSendStatusCn;
    private String Password;
    private String ReceiverMobile;
    private long SendOrderId;
    /**
     * Read through isLinger and written through setLinger, so the bean property is linger; it is
     * false until set.
     */
    private boolean IsLinger;
    /**
     * SubsidiaryBoxCode and SubsidiaryCode are separate Strings, and no link between them is
     * enforced here.
     */
    private String SubsidiaryBoxCode;
    private String SubsidiaryCode;



    /**
     * Initialised here so a new instance already reports IN_DOOR; setOrderState(null) would
     * replace that, and getOrderState would then return null.
     */
    private OrderState orderState = OrderState.IN_DOOR;

    public String getCellSn() {
        return CellSn;
    }

    public String getExpressCompanyId() {
        return ExpressCompanyId;
    }

    public String getExpressCompanyLogo() {
        return ExpressCompanyLogo;
    }

    public String getExpressCompanyName() {
        return ExpressCompanyName;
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

    public OrderState getOrderState() {
        return orderState;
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

    public boolean isLinger() {
        return IsLinger;
    }

    public String getSubsidiaryBoxCode() {
        return SubsidiaryBoxCode;
    }

    public String getSubsidiaryCode() {
        return SubsidiaryCode;
    }


    public void setCellSn(String CellSn) {
        this.CellSn = CellSn;
    }

    public void setExpressCompanyId(String ExpressCompanyId) {
        this.ExpressCompanyId = ExpressCompanyId;
    }


    public void setExpressCompanyLogo(String ExpressCompanyLogo) {
        this.ExpressCompanyLogo = ExpressCompanyLogo;
    }

    public void setExpressCompanyName(String ExpressCompanyName) {
        this.ExpressCompanyName = ExpressCompanyName;
    }

    public void setExpressInTime(String ExpressInTime) {
        this.ExpressInTime = ExpressInTime;
    }

    public void setExpressNo(String ExpressNo) {
        this.ExpressNo = ExpressNo;
    }

    public void setLinger(boolean linger) {
        IsLinger = linger;
    }

    public void setLingerDuration(String LingerDuration) {
        this.LingerDuration = LingerDuration;
    }

    public void setMsgSendStatus(int MsgSendStatus) {
        this.MsgSendStatus = MsgSendStatus;
    }

    public void setMsgSendStatusCn(String MsgSendStatusCn) {
        this.MsgSendStatusCn = MsgSendStatusCn;
    }

    public void setOrderState(OrderState orderState) {
        this.orderState = orderState;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public void setReceiverMobile(String ReceiverMobile) {
        this.ReceiverMobile = ReceiverMobile;
    }

    public void setSendOrderId(long SendOrderId) {
        this.SendOrderId = SendOrderId;
    }

    public void setSubsidiaryBoxCode(String SubsidiaryBoxCode) {
        this.SubsidiaryBoxCode = SubsidiaryBoxCode;
    }

    public void setSubsidiaryCode(String SubsidiaryCode) {
        this.SubsidiaryCode = SubsidiaryCode;
    }
}
