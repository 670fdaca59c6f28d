/*
 * Holds an open-door request: the shared fields Cid, Dt, Mid, Sign, Sn and Ts, plus a list of
 * pickup codes. It does not extend MQTTBaseBean, so it has no Version field.
 */
package com.example.diyi.service.mqtt.bean;

import java.util.List;

/**
 * 开门命令bean存件验证（服务器）
 */

public class OpenContent {

    private String Cid;//用户标识，该标识应该是一个唯一的字符串ID，不能为中文格式
    private String Dt;//命令描述
    private String Mid;//主板唯一ID
    /**
     * getPickCodes returns the stored list itself, so changes made through it change this bean; it
     * is null when never set.
     */
    private List<String> PickCodes;//取件码；多个同时打开能打开就打开，返回没有打开的那个
    private String Sign;//报文签名
    private String Sn;//设备编码
    /**
     * Ts is a String; compare it as a number only after parsing.
     */
    private String Ts;//时间戳,发送消息的当前时间，整数型，Unix时间戳，单位秒

    public String getCid() {
        return Cid;
    }

    public String getDt() {
        return Dt;
    }

    public String getMid() {
        return Mid;
    }

    public List<String> getPickCodes() {
        return PickCodes;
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

    public void setPickCodes(List<String> PickCodes) {
        this.PickCodes = PickCodes;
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
