/*
 * Holds a no-parcel pickup message: the shared fields Cid, Dt, Mid, Sign, Sn and Ts, plus the
 * recipient Phone and an int Type. It does not extend MQTTBaseBean, so these shared fields are
 * declared here again.
 */
package com.example.diyi.service.mqtt.bean;

/**
 * 无包裹取件
 */

public class DownNoSendBean {

    private String Cid;
    private String Dt;
    private String Mid;
    private String Phone;
    private String Sign;
    private String Sn;
    private String Ts;
    /**
     * Reads 0 when never set.
     */
    private int Type;

    public String getCid() {
        return Cid;
    }

    public String getDt() {
        return Dt;
    }

    public String getMid() {
        return Mid;
    }

    public String getPhone() {
        return Phone;
    }

    public String getSign() {
        return Sign;
    }

    public String getSn() {
        return Sn;
    }

    public String getTs() {
        return Ts;
    }

    public int getType() {
        return Type;
    }

    public void setCid(String Cid) {
        this.Cid = Cid;
    }

    public void setDt(String Dt) {
        this.Dt = Dt;
    }

    public void setMid(String Mid) {
        this.Mid = Mid;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public void setSign(String Sign) {
        this.Sign = Sign;
    }

    public void setSn(String Sn) {
        this.Sn = Sn;
    }

    public void setTs(String Ts) {
        this.Ts = Ts;
    }

    public void setType(int Type) {
        this.Type = Type;
    }
}
