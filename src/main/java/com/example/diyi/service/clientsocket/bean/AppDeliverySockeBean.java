/*
 * Carries the fields of one parcel request addressed to a cabinet: cabinet and terminal serials,
 * operator credentials, waybill, courier code, recipient phone, size and user type. It does not
 * extend MQTTBaseBean, so it has no Dt, Mid, Ts, Version or Sign header.
 */
package com.example.diyi.service.clientsocket.bean;

public class AppDeliverySockeBean {
    /**
     * DeviceSn and AppDeviceSn are held separately, and the setters never cross-check one against
     * the other.
     */
    private String DeviceSn;//柜机序号
    private String AppDeviceSn;//终端序列号
    private String password;
    private String OprAccount;
    private String expressNo;
    private int expressCompany;
    private String recvPhone;
    private int boxType;
    /**
     * userType is a String here, while StorageInputOrder holds a value of the same name as an int,
     * so copying between the two needs an explicit conversion.
     */
    private String userType;

    public String getDeviceSn() {
        return DeviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        DeviceSn = deviceSn;
    }

    public String getAppDeviceSn() {
        return AppDeviceSn;
    }

    public void setAppDeviceSn(String appDeviceSn) {
        AppDeviceSn = appDeviceSn;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOprAccount() {
        return OprAccount;
    }

    public void setOprAccount(String oprAccount) {
        OprAccount = oprAccount;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public int getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(int expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getRecvPhone() {
        return recvPhone;
    }

    public void setRecvPhone(String recvPhone) {
        this.recvPhone = recvPhone;
    }

    public int getBoxType() {
        return boxType;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
