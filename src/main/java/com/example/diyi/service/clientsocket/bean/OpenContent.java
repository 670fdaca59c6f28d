/*
 * Holds the common header fields plus a list of code strings.
 */
package com.example.diyi.service.clientsocket.bean;

import java.util.List;

/**
 * Like DownContent, it repeats BaseContent's fields rather than extending it.
 */
public class OpenContent {
    private String Dt;//消息类型
    private String Sn;//秒验账号
    private String Mid;//消息序号
    private String Ts;//时间戳
    private String Sign;//签名串
    private String Cid;//客户端编号
    /**
     * The list reference is stored and returned as is, not copied, so changes made through the
     * list from getPickCodes show up in the bean. It is null until set.
     */
    private List<String> PickCodes;//-取件码列表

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

    public List<String> getPickCodes() {
        return PickCodes;
    }

    public void setPickCodes(List<String> pickCodes) {
        PickCodes = pickCodes;
    }
}
