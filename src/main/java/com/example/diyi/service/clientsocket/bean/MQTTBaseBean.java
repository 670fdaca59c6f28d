/*
 * Defines the header shared by the MQTT message beans: message type, cabinet device number,
 * sequence number, timestamp, version and signature, all stored as strings with no validation.
 * AppClosingBean, BoxStatusBean, DeviceBaseBean, ForbidSwitchBean, SmartLeaseOrderBean,
 * SmartOrderPayBean and SmartSweepCodeBean extend it and add their own fields.
 */
package com.example.diyi.service.clientsocket.bean;

public class MQTTBaseBean {
    private String Dt;//消息类型
    private String Sn;//智能柜设备号
    private String Mid;//消息序号
    private String Ts;//时间戳
    private String Version;//版本信息
    private String Sign;//签名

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

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }
}
