/*
 * Reads and edits user accounts in the a_account table through the database helper. Instance
 * methods clear the table or set a user's usual company. Static methods take a Context, fetch the
 * helper on each call, and pass every query cursor to readAccounts, which builds Account objects
 * and closes the cursor.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDbHelper;
import com.example.diyi.domain.Account;

import java.util.ArrayList;
import java.util.List;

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
        // companyName is bound first to fill the SET placeholder and userAccount second for the
        // WHERE clause; every row with that account is changed.
        database.execSQL("update a_account set usualcompany = ? where userAccount = ?", new String[]{companyName, userAccount});
    }

    /**
     * Returns every row in table order; an empty table gives an empty list, never null.
     */
    public static List<Account> getAllAccounts(Context context) {
        return readAccounts(SmartBoxDbHelper.getInstance(context).getReadableDatabase().rawQuery("select * from a_account", new String[0]));
    }

    //按账号或姓名查找用户，没有则返回null
    public static Account findAccount(Context context, String name) {
        // One value is bound to both placeholders, so "x" matches a row whose account or whose
        // name is "x"; when several rows match, only the first in query order is returned.
        List<Account> accounts = readAccounts(SmartBoxDbHelper.getInstance(context).getReadableDatabase()
                .rawQuery("select * from a_account where userAccount = ? or userName = ?", new String[]{name, name}));
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    public static void deleteAccount(Context context, String userAccount) {
        // Removes every row whose userAccount equals the argument; no match leaves the table
        // unchanged.
        SmartBoxDbHelper.getInstance(context).getWritableDatabase().execSQL("delete from a_account where userAccount = ?", new String[]{userAccount});
    }

    /**
     * Maps only the userAccount, userName and userExpressCompany columns. The cursor is consumed
     * from its start and closed here, so callers must not reuse it.
     */
    private static List<Account> readAccounts(Cursor cursor) {
        List<Account> accounts = new ArrayList<>();
        while (cursor.moveToNext()) {
            accounts.add(new Account(cursor.getString(cursor.getColumnIndex("userAccount")),
                    cursor.getString(cursor.getColumnIndex("userName")),
                    cursor.getString(cursor.getColumnIndex("userExpressCompany"))));
        }
        cursor.close();
        return accounts;
    }
}
