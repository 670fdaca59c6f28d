/*
 * Adds a switch value and a client id to the MQTTBaseBean header. Switch is a string, so the
 * values it can hold are not restricted.
 */
package com.example.diyi.service.clientsocket.bean;

public class ForbidSwitchBean extends MQTTBaseBean{
    private String Switch;
    private String Cid;//客户端编号

    public String getSwitch() {
        return Switch;
    }

    public void setSwitch(String swi) {
        Switch = swi;
    }

    public String getCid() {
        return Cid;
    }

    public void setCid(String cid) {
        Cid = cid;
    }
}
