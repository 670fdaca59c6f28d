/*
 * Holds the data of a parcel deposit request: device and app-side SNs, courier code, parcel
 * number, operator, recipient phone, password, box type and user type. Unlike the beans that
 * extend MQTTBaseBean, it has no Dt, Sign or Ts fields of its own.
 */
package com.example.diyi.service.mqtt.bean;

/**
 * 快盒对接存件
 * 格口服务
 */

public class AppDeliverySockeBean {

    /**
     * Field names mix upper-case initials (AppDeviceSn, DeviceSn, OprAccount) with lower-case
     * ones; accessors follow each name as it stands.
     */
    private String AppDeviceSn;
    private String DeviceSn;
    private int expressCompany;//快递公司
    private String expressNo;//快递号
    private String OprAccount;
    private String recvPhone;//手机号
    /**
     * The six-digit rule in the comment is not enforced here; any string is kept.
     */
    private String password;//a类型时密码为6位数
    private int boxType;//快递柜类型
    /**
     * userType is a String, so its values compare as the text "1" and "0", not as numbers.
     */
    private String userType;//1表示B类型（非智能柜） 0表示A类型（智能柜）

    public String getAppDeviceSn() {
        return AppDeviceSn;
    }

    public int getBoxType() {
        return boxType;
    }

    public String getDeviceSn() {
        return DeviceSn;
    }

    public int getExpressCompany() {
        return expressCompany;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public String getOprAccount() {
        return OprAccount;
    }

    public String getPassword() {
        return password;
    }

    public String getRecvPhone() {
        return recvPhone;
    }

    public String getUserType() {
        return userType;
    }

    public void setAppDeviceSn(String AppDeviceSn) {
        this.AppDeviceSn = AppDeviceSn;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public void setDeviceSn(String DeviceSn) {
        this.DeviceSn = DeviceSn;
    }

    public void setExpressCompany(int expressCompany) {
        this.expressCompany = expressCompany;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public void setOprAccount(String OprAccount) {
        this.OprAccount = OprAccount;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRecvPhone(String recvPhone) {
        this.recvPhone = recvPhone;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }


}
