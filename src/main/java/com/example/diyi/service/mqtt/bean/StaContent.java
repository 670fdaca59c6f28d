/*
 * Holds nine String values, each with a getter and setter and no other logic; only the implicit
 * no-argument constructor exists, so every field starts null until set.
 */
package com.example.diyi.service.mqtt.bean;

public class StaContent {
    private String Cid;
    private String Sta;
    private String Sub;
    private String Dt;
    private String SubBox;
    private String Sn;
    /**
     * Ts is a String rather than a number, so any ordering or arithmetic on it needs parsing
     * first.
     */
    private String Ts;
    /**
     * Sign is stored as given; nothing here computes it or checks it against the other fields.
     */
    private String Sign;
    private String Mid;

    public String getCid() {
        return Cid;
    }

    public void setCid(String cid) {
        Cid = cid;
    }

    public String getSta() {
        return Sta;
    }

    public void setSta(String sta) {
        Sta = sta;
    }

    public String getSub() {
        return Sub;
    }

    public void setSub(String sub) {
        Sub = sub;
    }

    public String getDt() {
        return Dt;
    }

    public void setDt(String dt) {
        Dt = dt;
    }

    public String getSubBox() {
        return SubBox;
    }

    public void setSubBox(String subBox) {
        SubBox = subBox;
    }

    public String getSn() {
        return Sn;
    }

    public void setSn(String sn) {
        Sn = sn;
    }

    public String getTs() {
        return Ts;
    }

    public void setTs(String ts) {
        Ts = ts;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }

    public String getMid() {
        return Mid;
    }

    public void setMid(String mid) {
        Mid = mid;
    }
}
