/*
 * Holds the logged-in courier's details. Name, company name, account and fund are public and
 * writable, while company code and company list are fixed at construction.
 */
package com.example.diyi.vo;

/**
 * The courier who is logged in, as LoginPrefs keeps it.
 */
public class LoginUser {
    public String userName;
    private int userCompanyCode;
    public String userCompanyName;
    public String userAccount;
    /**
     * Kept as one string exactly as given; nothing in this class parses it.
     */
    private String companyList;
    public float userFund;

    public LoginUser(String userName, int userCompanyCode, String userCompanyName, String userAccount,
                     String companyList, float userFund) {
        this.userName = userName;
        this.userCompanyCode = userCompanyCode;
        this.userCompanyName = userCompanyName;
        this.userAccount = userAccount;
        this.companyList = companyList;
        this.userFund = userFund;
    }

    public int getUserCompanyCode() {
        return userCompanyCode;
    }

    public String getCompanyList() {
        return companyList;
    }
}
