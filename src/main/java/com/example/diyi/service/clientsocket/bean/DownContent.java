/*
 * Holds a task command: the common header (type, account, sequence, timestamp, signature, client
 * id) plus a task type and a package address.
 */
package com.example.diyi.service.clientsocket.bean;

/**
 * The header fields repeat BaseContent's instead of extending it, so the two have to be kept in
 * step by hand.
 */
public class DownContent {
    private String Dt;//消息类型
    private String Sn;//秒验账号
    private String Mid;//消息序号
    private String Ts;//时间戳
    private String Sign;//签名串
    private String Cid;//客户端编号
    /**
     * CmdType defaults to 0 when absent, which matches the software-update code, so a message
     * lacking the field reads as an update request. Url is null unless it is set.
     */
    private int CmdType;//升级任务类型 0软件更新 1重启 2关机
    private String Url;//升级包下载URL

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

    public int getCmdType() {
        return CmdType;
    }

    public void setCmdType(int cmdType) {
        CmdType = cmdType;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
