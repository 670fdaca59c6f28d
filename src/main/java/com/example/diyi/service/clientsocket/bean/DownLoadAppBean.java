/*
 * Bundles a cabinet serial, a download address and an update type, given together at construction
 * and changeable through setters.
 */
package com.example.diyi.service.clientsocket.bean;

public class DownLoadAppBean {
    private String DeviceSn;//柜机序号
    private String Url;
    private int UpdateType;

    /**
     * Declaring this constructor removes Java's default no-argument constructor, so each instance
     * has to supply all three values up front.
     */
    public DownLoadAppBean(String deviceSn, String url, int updateType) {
        DeviceSn = deviceSn;
        Url = url;
        UpdateType = updateType;
    }

    public String getDeviceSn() {
        return DeviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        DeviceSn = deviceSn;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public int getUpdateType() {
        return UpdateType;
    }

    public void setUpdateType(int updateType) {
        UpdateType = updateType;
    }
}
