/*
 * Two static calls over AccountDao, each on a new DAO: clear all accounts, or set an account's
 * usual company.
 */
package com.example.diyi.data;

import android.content.Context;

import com.example.diyi.dao.AccountDao;

public class ConfigFacade {

    public static void clearConfig(Context context) {
        (new AccountDao(context)).clearAccounts();
    }

    public static void saveConfig(Context context, String account, String company) {
        (new AccountDao(context)).updateUsualCompany(account, company);
    }
}
