package com.example.diyi.vo;

/**
 * The courier who is logged in, as LoginPrefs keeps it.
 */
public class LoginUser {
    private String userName;
    private int userCompanyCode;
    private String userCompanyName;
    private String userAccount;
    private String companyList;
    private float userFund;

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
