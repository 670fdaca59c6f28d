/*
 * Holds one parcel record on top of the shared MQTTBaseBean header. The record covers cabinet and
 * terminal identity, operator, waybill, courier code, recipient phone, size and the phone a loose
 * parcel belongs to. Each field is a private value read and written through its own getter and
 * setter, with no checks or conversion.
 */
package com.example.diyi.service.clientsocket.bean;

public class AppClosingBean extends MQTTBaseBean{
    private String AppDeviceSn;//柜机序号
    private String PassWord;//密钥
    private String OprAccount;//操作人账号
    private String ExpressNo;//运单号
    /**
     * ExpressCompany and BoxType are ints, so a message that never sets them reads back 0 rather
     * than null, and a caller cannot tell an absent code from a real 0.
     */
    private int ExpressCompany;//快递公司代码
    private String RecvPhone;//收件人手机号
    private int BoxType;//所取快递尺规
    /**
     * AccountId has no description of its own and is stored and returned unchanged, like the other
     * strings.
     */
    private String AccountId;
    private String HistoryMobile;//散件归属手机号

    public String getAppDeviceSn() {
        return AppDeviceSn;
    }

    public void setAppDeviceSn(String appDeviceSn) {
        AppDeviceSn = appDeviceSn;
    }

    public String getPassWord() {
        return PassWord;
    }

    public void setPassWord(String passWord) {
        PassWord = passWord;
    }

    public String getOprAccount() {
        return OprAccount;
    }

    public void setOprAccount(String oprAccount) {
        OprAccount = oprAccount;
    }

    public String getExpressNo() {
        return ExpressNo;
    }

    public void setExpressNo(String expressNo) {
        ExpressNo = expressNo;
    }

    public int getExpressCompany() {
        return ExpressCompany;
    }

    public void setExpressCompany(int expressCompany) {
        ExpressCompany = expressCompany;
    }

    public String getRecvPhone() {
        return RecvPhone;
    }

    public void setRecvPhone(String recvPhone) {
        RecvPhone = recvPhone;
    }

    public int getBoxType() {
        return BoxType;
    }

    public void setBoxType(int boxType) {
        BoxType = boxType;
    }

    public String getAccountId() {
        return AccountId;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public String getHistoryMobile() {
        return HistoryMobile;
    }

    public void setHistoryMobile(String historyMobile) {
        HistoryMobile = historyMobile;
    }
}
