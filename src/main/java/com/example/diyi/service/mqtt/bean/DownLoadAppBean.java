/*
 * Holds an upgrade order for one device: its SN, the package address and an update type. The only
 * constructor sets all three fields at once; the setters can change them later.
 */
package com.example.diyi.service.mqtt.bean;

/**
 * 升级Bean
 *
 */

public class DownLoadAppBean {

    private String DeviceSn;//设备编号(Sn)
    private String Url;//Ftp升级包地址
    /**
     * Not checked; values other than 1 and 2 are kept as given.
     */
    private int UpdateType;//1静默;2弹窗


    public DownLoadAppBean(String deviceSn, String url, int updateType) {
        this.DeviceSn = deviceSn;
        this.Url = url;
        this.UpdateType = updateType;
    }

    public String getDeviceSn() {
        return DeviceSn;
    }

    public int getUpdateType() {
        return UpdateType;
    }

    public String getUrl() {
        return Url;
    }

    public void setDeviceSn(String DeviceSn) {
        this.DeviceSn = DeviceSn;
    }

    public void setUpdateType(int UpdateType) {
        this.UpdateType = UpdateType;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }


}
