package com.example.diyi.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDbHelper;

public class AccountDao {
    private SmartBoxDbHelper dbHelper;

    public AccountDao(Context context) {
        this.dbHelper = SmartBoxDbHelper.getInstance(context);
    }

    //清空用户表
    public void clearAccounts() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL("DELETE FROM a_account");
    }

    //更新用户的常用公司
    public void updateUsualCompany(String userAccount, String companyName) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL("update a_account set usualcompany = ? where userAccount = ?", new String[]{companyName, userAccount});
    }
}
