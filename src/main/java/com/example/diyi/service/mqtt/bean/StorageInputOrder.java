/*
 * Carries eight values: device and app device identifiers, a user name, the courier number and
 * company code, the recipient phone, a box type and a user type. They are set together by the only
 * declared constructor and then read or changed through plain accessors.
 */
package com.example.diyi.service.mqtt.bean;

public class StorageInputOrder {
    /**
     * The fields have no access modifier, so other code in the same package can read and write
     * them directly, bypassing the setters.
     */
    String deviceSn;

    String userName;

    String appDeviceSn;

    String expressNo;//快递单号

    /**
     * The courier company is an int code here, while StroageLoginBean keeps its company as a
     * String; these classes contain no conversion between the two.
     */
    int expressCompany;//快递公司

    String recvPhone;//收件人手机号

    int boxType;//箱门类型

    int userType;//用户类型

    /**
     * Arguments must follow the parameter order exactly: deviceSn, userName and appDeviceSn are
     * all Strings, so swapping them still compiles and silently stores values in the wrong fields.
     */
    public StorageInputOrder(String deviceSn, String userName, String appDeviceSn, String expressNo, int expressCompany, String recvPhone, int boxType, int userType) {
        this.deviceSn = deviceSn;
        this.userName = userName;
        this.appDeviceSn = appDeviceSn;
        this.expressNo = expressNo;
        this.expressCompany = expressCompany;
        this.recvPhone = recvPhone;
        this.boxType = boxType;
        this.userType = userType;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppDeviceSn() {
        return appDeviceSn;
    }

    public void setAppDeviceSn(String appDeviceSn) {
        this.appDeviceSn = appDeviceSn;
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

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
