/*
 * Holds seven login-related values for a device user. They are set together by the constructor and
 * then exposed through plain getters and setters with no checks or conversion.
 */
package com.example.diyi.service.mqtt.bean;

/**
 * No no-argument constructor is declared, so every instance must be created with all seven values.
 */
public class StroageLoginBean {
    private String DeviceSn;
    private String UserAccount;
    private String UserName;
    private String UserPassword;
    /**
     * AccountFee is a plain int; this class sets no unit or range on it.
     */
    private int AccountFee;
    private String UserExpressCompany;
    private int UserType;

    /**
     * DeviceSn, UserAccount, UserName, UserPassword and UserExpressCompany are all String
     * parameters, so a call that swaps any two of them still compiles and stores the values in the
     * wrong fields.
     */
    public StroageLoginBean(String deviceSn, String userAccount, String userName, String userPassword, int accountFee, String userExpressCompany, int userType) {
        DeviceSn = deviceSn;
        UserAccount = userAccount;
        UserName = userName;
        UserPassword = userPassword;
        AccountFee = accountFee;
        UserExpressCompany = userExpressCompany;
        UserType = userType;
    }

    public String getDeviceSn() {
        return DeviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        DeviceSn = deviceSn;
    }

    public String getUserAccount() {
        return UserAccount;
    }

    public void setUserAccount(String userAccount) {
        UserAccount = userAccount;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserPassword() {
        return UserPassword;
    }

    public void setUserPassword(String userPassword) {
        UserPassword = userPassword;
    }

    public int getAccountFee() {
        return AccountFee;
    }

    public void setAccountFee(int accountFee) {
        AccountFee = accountFee;
    }

    public String getUserExpressCompany() {
        return UserExpressCompany;
    }

    public void setUserExpressCompany(String userExpressCompany) {
        UserExpressCompany = userExpressCompany;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }
}
