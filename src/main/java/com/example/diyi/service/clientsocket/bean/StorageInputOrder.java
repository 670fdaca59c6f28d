/*
 * Bundles the values of one storage request: cabinet serial, user name, terminal serial, waybill,
 * courier code, recipient phone, size and user type. All of them are supplied together to its
 * single constructor.
 */
package com.example.diyi.service.clientsocket.bean;

public class StorageInputOrder {
    /**
     * The fields have package access, so classes in this package can change them without going
     * through the setters.
     */
    String deviceSn;
    String userName;
    String appDeviceSn;
    String expressNo;
    int expressCompany;
    String recvPhone;
    int boxType;
    /**
     * userType is an int here, while AppDeliverySockeBean stores a field of the same name as a
     * String.
     */
    int userType;


    /**
     * The first three parameters are all Strings, and so are expressNo and recvPhone, so passing
     * them in the wrong order still compiles. For example, swapping deviceSn and appDeviceSn
     * stores each under the other's name. Declaring this constructor also removes the default
     * no-argument constructor.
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

    public String getAppDeviceSn() {
        return appDeviceSn;
    }

    public void setAppDeviceSn(String appDeviceSn) {
        this.appDeviceSn = appDeviceSn;
    }
}
