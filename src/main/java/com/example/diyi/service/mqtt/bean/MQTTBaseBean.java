/*
 * Parent for the message beans that extend it, holding the Dt, Mid, Sign, Sn, Ts and Version
 * strings. Subclasses only add their own fields; nothing here builds or checks Sign.
 */
package com.example.diyi.service.mqtt.bean;

/**
 * mqtt -Bean父类
 */

public class MQTTBaseBean {

    /**
     * A free string; the values listed in the comment are not checked.
     */
    private String Dt;//OPEN_CMD_VALIDATE表示验证码 OPEN_CMS取件 OPEN_CMD_FORCE存件
    private String Mid;//主板ID或密钥KEY
    private String Sign;//消息签名
    private String Sn;//设备SN
    private String Ts;//时间戳
    private String Version;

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

    public String getVersion() {
        return Version;
    }


    public void setDt(String dt) {
        Dt = dt;
    }

    public void setMid(String mid) {
        Mid = mid;
    }

    public void setSign(String sign) {
        Sign = sign;
    }

    public void setSn(String sn) {
        Sn = sn;
    }

    public void setTs(String ts) {
        Ts = ts;
    }

    public void setVersion(String version) {
        Version = version;
    }


}
