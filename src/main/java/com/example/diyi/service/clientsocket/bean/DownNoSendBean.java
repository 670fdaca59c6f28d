/*
 * Holds the common header fields plus a phone number and an integer type. Like DownContent, it
 * copies BaseContent's fields rather than extending it.
 */
package com.example.diyi.service.clientsocket.bean;

public class DownNoSendBean {
    private String Dt;//消息类型
    private String Sn;//秒验账号
    private String Mid;//消息序号
    private String Ts;//时间戳
    private String Sign;//签名串
    private String Cid;//客户端编号
    /**
     * Phone is a plain string with no format check. Type is an int that reads 0 if it is never
     * set, and nothing here gives meaning to its values.
     */
    private String Phone;
    private int Type;

    public String getDt() {
        return Dt;
    }

    public void setDt(String dt) {
        Dt = dt;
    }

    public String getSn() {
        return Sn;
    }

    public void setSn(String sn) {
        Sn = sn;
    }

    public String getMid() {
        return Mid;
    }

    public void setMid(String mid) {
        Mid = mid;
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

    public String getCid() {
        return Cid;
    }

    public void setCid(String cid) {
        Cid = cid;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }
}
