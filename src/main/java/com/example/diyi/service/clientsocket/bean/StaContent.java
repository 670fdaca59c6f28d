/*
 * Holds a status report from a cabinet: the common header fields plus a state, the subsystem it
 * concerns, and which door or part within that subsystem.
 */
package com.example.diyi.service.clientsocket.bean;

public class StaContent {
    private String Dt;//消息类型
    private String Sn;//秒验账号
    /**
     * Sta, Sub and SubBox are strings, not ints, so the codes are held as text such as "1" and
     * callers parse them. Unset, they read as null, not 0.
     */
    private String Sta;//状态信息（0 正在开锁 1 打开 2 关闭 3 出错 4 关锁失败）
    private String Sub;//子系统（0 格口 1 电源 2 温控 3 广告机 4 打印机 ...）
    /**
     * Because SubBox counts from one, indexing a zero-based array needs one subtracted, e.g. "3"
     * maps to index 2.
     */
    private String SubBox;//报告子系统的某个箱门或子部件，从一开始
    private String Mid;//消息序号
    private String Ts;//时间戳
    private String Sign;//签名串
    private String Cid;//客户端编号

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

    public String getSubBox() {
        return SubBox;
    }

    public void setSubBox(String subBox) {
        SubBox = subBox;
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
}
