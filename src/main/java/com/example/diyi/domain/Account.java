/*
 * Holds one courier account's login, name and express company in public fields, with no checks or
 * behaviour.
 */
package com.example.diyi.domain;

/**
 * One courier account of a_account.
 */
public class Account {
    public String userAccount;
    public String userName;
    public String userExpressCompany;

    public Account(String userAccount, String userName, String userExpressCompany) {
        this.userAccount = userAccount;
        this.userName = userName;
        this.userExpressCompany = userExpressCompany;
    }
}
