/*
 * Immutable record of one timed light switch row. The constructor sets every field once and the
 * getters only read them back, so a changed schedule means building a new object. For example,
 * upTime "07:30" pairs with an upTimeValue of 450 (7 × 60 + 30).
 */
package com.example.diyi.domain;

/**
 * One timed light switch of l_lightalarm. upTime is "HH:mm" and upTimeValue the same time in
 * minutes of the day. status 2 means switched off.
 */
public class LightAlarmVO {
    private int id;
    private String upTime;
    private int upTimeValue;
    private int cmd;
    private int mode;
    private String lights;
    private int ststus;
    private long createTime;

    /**
     * Takes the row's values in column order and checks none of them, so the caller must keep
     * upTime and upTimeValue in agreement.
     */
    public LightAlarmVO(int id, String upTime, int upTimeValue, int cmd, int mode, String lights, int ststus, long createTime) {
        this.id = id;
        this.upTime = upTime;
        this.upTimeValue = upTimeValue;
        this.cmd = cmd;
        this.mode = mode;
        this.lights = lights;
        this.ststus = ststus;
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public String getUpTime() {
        return upTime;
    }

    public int getUpTimeValue() {
        return upTimeValue;
    }

    public int getCmd() {
        return cmd;
    }

    public int getMode() {
        return mode;
    }

    public String getLights() {
        return lights;
    }

    public int getStstus() {
        return ststus;
    }

    public long getCreateTime() {
        return createTime;
    }
}
