/*
 * Holds the fields of a box-door message: account and operator strings, app device SN, parcel
 * number, courier code, recipient phone, history mobile and a password. It extends MQTTBaseBean,
 * so it also carries the shared Dt, Mid, Sign, Sn, Ts and Version fields.
 */
package com.example.diyi.service.mqtt.bean;

/**
 * 控制箱门的关闭、打开
 * Bean
 */

public class AppClosingBean  extends MQTTBaseBean {

    /**
     * AccountId and OprAccount are separate strings; nothing here links or checks them.
     */
    private String AccountId;
    private String AppDeviceSn;
    private int BoxType;//快递柜类型
    private int ExpressCompany;//快递公司
    private String ExpressNo;//快递单号
    private String HistoryMobile;
    private String OprAccount;
    /**
     * Stored exactly as given; no length or format is checked.
     */
    private String PassWord;
    private String RecvPhone;//手机号


    public String getAccountId() {
        return AccountId;
    }

    public String getAppDeviceSn() {
        return AppDeviceSn;
    }

    /**
     * BoxType and ExpressCompany are ints, so they read 0 when never set, and 0 cannot be told
     * apart from an unset value.
     */
    public int getBoxType() {
        return BoxType;
    }

    public int getExpressCompany() {
        return ExpressCompany;
    }

    public String getExpressNo() {
        return ExpressNo;
    }

    public String getHistoryMobile() {
        return HistoryMobile;
    }

    public String getOprAccount() {
        return OprAccount;
    }

    public String getPassWord() {
        return PassWord;
    }

    public String getRecvPhone() {
        return RecvPhone;
    }

    public void setAccountId(String AccountId) {
        this.AccountId = AccountId;
    }

    public void setAppDeviceSn(String AppDeviceSn) {
        this.AppDeviceSn = AppDeviceSn;
    }

    public void setBoxType(int BoxType) {
        this.BoxType = BoxType;
    }

    public void setExpressCompany(int ExpressCompany) {
        this.ExpressCompany = ExpressCompany;
    }

    public void setExpressNo(String ExpressNo) {
        this.ExpressNo = ExpressNo;
    }

    public void setHistoryMobile(String HistoryMobile) {
        this.HistoryMobile = HistoryMobile;
    }

    public void setOprAccount(String OprAccount) {
        this.OprAccount = OprAccount;
    }

    public void setPassWord(String PassWord) {
        this.PassWord = PassWord;
    }

    public void setRecvPhone(String RecvPhone) {
        this.RecvPhone = RecvPhone;
    }


}
