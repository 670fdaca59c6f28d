/*
 * Holds a pause switch: a Cid and a Switch value kept as a String, plus the shared MQTTBaseBean
 * fields.
 */
package com.example.diyi.service.mqtt.bean;

/**
 * 监控最大格口缺件数，货柜是否暂停运行（服务）
 */

public class ForbidSwitchBean extends MQTTBaseBean {

    private String Cid;
    private String Switch;

    public String getCid() {
        return Cid;
    }

    public String getSwitch() {
        return Switch;
    }

    public void setCid(String Cid) {
        this.Cid = Cid;
    }

    public void setSwitch(String Switch) {
        this.Switch = Switch;
    }


}
