/*
 * Plain holder for the shared fields Cid, Dt, Mid, Sign, Sn and Ts, all strings. It does not
 * extend MQTTBaseBean and has no Version field.
 */
package com.example.diyi.service.mqtt.bean;

/**
 * Bean
 */

public class BaseContent {

    private String Cid;//用户手机号
    private String Dt;//命令
    private String Mid;//主板ID或密钥KEY
    private String Sign;//消息签名
    private String Sn;//advertCode
    /**
     * Ts is a String; any numeric use needs parsing first.
     */
    private String Ts;//时间戳

    public String getCid() {
        return Cid;
    }

    public String getDt() {
        return Dt;
    }

    public String getMid() {
        return Mid;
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

    public void setCid(String Cid) {
        this.Cid = Cid;
    }

    public void setDt(String Dt) {
        this.Dt = Dt;
    }

    public void setMid(String Mid) {
        this.Mid = Mid;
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

}
