/*
 * Holds one box status update: a Cid string plus five int fields for desk number, box number,
 * modify type, status type and status type value. The shared fields come from MQTTBaseBean.
 */
package com.example.diyi.service.mqtt.bean;

/**
 * Bean
 */

public class BoxStatusBean  extends MQTTBaseBean {

    private String Cid;
    /**
     * All int fields read 0 when never set, so 0 cannot be told apart from an unset value.
     */
    private int DeskBoxNo;
    private int DeskNo;
    private int ModifyType;
    private int StatusType;
    private int StatusTypeValue;

    public String getCid() {
        return Cid;
    }

    public int getDeskBoxNo() {
        return DeskBoxNo;
    }

    public int getDeskNo() {
        return DeskNo;
    }

    public int getModifyType() {
        return ModifyType;
    }

    public int getStatusType() {
        return StatusType;
    }

    public int getStatusTypeValue() {
        return StatusTypeValue;
    }

    public void setCid(String Cid) {
        this.Cid = Cid;
    }

    public void setDeskBoxNo(int DeskBoxNo) {
        this.DeskBoxNo = DeskBoxNo;
    }

    public void setDeskNo(int DeskNo) {
        this.DeskNo = DeskNo;
    }

    public void setModifyType(int ModifyType) {
        this.ModifyType = ModifyType;
    }

    public void setStatusType(int StatusType) {
        this.StatusType = StatusType;
    }

    public void setStatusTypeValue(int StatusTypeValue) {
        this.StatusTypeValue = StatusTypeValue;
    }


}
