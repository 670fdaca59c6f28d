/*
 * Adds a user phone, user password, account id and originating client id to the MQTTBaseBean
 * header.
 */
package com.example.diyi.service.clientsocket.bean;

public class SmartSweepCodeBean extends MQTTBaseBean {
    private String UserPhone;//收件人手机号
    private String UserPassword;
    /**
     * AccountId is independent of UserPhone; nothing here links or checks the two.
     */
    private String AccountId;
    private String Cid;//发起扫码的客户端

    public String getAccountId() {
        return AccountId;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }

    public String getUserPassword() {
        return UserPassword;
    }

    public void setUserPassword(String userPassword) {
        UserPassword = userPassword;
    }

    public String getCid() {
        return Cid;
    }
}
