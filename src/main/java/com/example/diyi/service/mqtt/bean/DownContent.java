/*
 * Holds the reply to a key request: the shared fields Cid, Dt, Mid, Sign, Sn and Ts, an int
 * CmdType and a Url string. It does not extend MQTTBaseBean, so it has no Version field.
 */
package com.example.diyi.service.mqtt.bean;

/**
 * 拿key的回 bean
 */
public class DownContent {

    private String Cid;//用户标识，该标识应该是一个唯一的字符串ID，不能为中文格式
    /**
     * Reads 0 when never set, which is also the first listed value, so absence and 0 look the
     * same.
     */
    private int CmdType;// 更新类型CmdType　：０固定ＭＩＮ包（静默）；１静默升级;２弹窗升级；
    private String Dt;//命令描述
    private String Mid;//主板唯一ID
    private String Sign;//报文签名
    private String Sn;//设备编码
    /**
     * Ts is a String; compare it as a number only after parsing.
     */
    private String Ts;//时间戳,发送消息的当前时间，整数型，Unix时间戳，单位秒
    /**
     * Kept as given; no address format is checked here.
     */
    private String Url;//FTP连接的url地址

    public String getCid() {
        return Cid;
    }

    public int getCmdType() {
        return CmdType;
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

    public String getUrl() {
        return Url;
    }

    public void setCid(String Cid) {
        this.Cid = Cid;
    }

    public void setCmdType(int CmdType) {
        this.CmdType = CmdType;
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

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
