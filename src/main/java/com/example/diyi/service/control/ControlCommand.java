/*
 * Holds the parameters of one command as fields set once by the constructor and read back through
 * getters. It has no setters and does no checking, so nulls and any numbers pass through
 * unchanged.
 */
package com.example.diyi.service.control;

/**
 * A command for ControllerService: code 1002 takes a photo for an order and reports it, with the
 * order, phone, operator, the picker's real name, ID card and photo url, the time, a remark and the
 * take type.
 */
public class ControlCommand {
    private int code;
    private String orderId;
    private String phoneNum;
    private String operator;
    private String pickRealName;
    private String pickIdCard;
    private String pickPicUrl;
    private long startTime;
    private String remark;
    private int type;
    private String mark;

    /**
     * Parameters follow the field order, and several String parameters sit next to each other, so
     * callers must keep orderId, phoneNum, operator and the pick fields in exactly this sequence.
     */
    public ControlCommand(int code, String orderId, String phoneNum, String operator, String pickRealName,
                          String pickIdCard, String pickPicUrl, long startTime, String remark, int type, String mark) {
        this.code = code;
        this.orderId = orderId;
        this.phoneNum = phoneNum;
        this.operator = operator;
        this.pickRealName = pickRealName;
        this.pickIdCard = pickIdCard;
        this.pickPicUrl = pickPicUrl;
        this.startTime = startTime;
        this.remark = remark;
        this.type = type;
        this.mark = mark;
    }

    public int getCode() {
        return code;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getOperator() {
        return operator;
    }

    public String getPickRealName() {
        return pickRealName;
    }

    public String getPickIdCard() {
        return pickIdCard;
    }

    public String getPickPicUrl() {
        return pickPicUrl;
    }

    /**
     * Returned exactly as passed in; this class fixes no unit or epoch for it.
     */
    public long getStartTime() {
        return startTime;
    }

    public String getRemark() {
        return remark;
    }

    public int getType() {
        return type;
    }
}
