/*
 * Keeps phone numbers in u_user_list, each tagged with an integer level. Rows are added one at a
 * time or in bulk. They are looked up by phone with an exact level, or against levels 0 and 2.
 * Rows at levels 0 and 1 can be cleared together.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDbHelper;
import com.example.diyi.net.response.UserListEntity;

import java.util.List;

public class UserListDao {
    private SmartBoxDbHelper dbHelper;

    public UserListDao(Context context) {
        dbHelper = SmartBoxDbHelper.getInstance(context);
    }

    /**
     * Each entity is inserted with its own statement and no enclosing transaction, so a failure
     * midway keeps the rows already written.
     */
    public void insertAll(List<UserListEntity> list) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        for (UserListEntity entity : list) {
            sqLiteDatabase.execSQL("insert into u_user_list (phone,level) values(?,?)", new String[]{entity.getMobilePhone(), String.valueOf(entity.getListType())});
        }
    }

    public boolean exists(String phone, int level) {
        boolean result = false;
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        // Only the id column is selected, and the result is true when at least one row matches
        // both phone and level.
        Cursor cursor = sqLiteDatabase.query("u_user_list", new String[]{"id"}, "phone =? and level=?", new String[]{phone, String.valueOf(level)}, null, null, null);
        if (cursor.moveToFirst()) {
            result = true;
            cursor.close();
        } else {
            result = false;
            cursor.close();
        }
        return result;
    }

    public void insert(String phone, int level) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        sqLiteDatabase.execSQL("insert into u_user_list (phone,level) values(?,?)", new String[]{phone, String.valueOf(level)});
    }

    public void deleteTemporaryUsers() {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // Rows at levels other than 0 and 1, such as 2, survive this delete.
        sqLiteDatabase.execSQL("delete from u_user_list where level in (0,1)", new String[]{});
    }

    public boolean existsInRestrictedLevels(String phone) {
        boolean result = false;
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        // Matches level 0 or 2, a different pair from the one deleteTemporaryUsers clears, so
        // level 2 entries are still found after that delete.
        Cursor cursor = sqLiteDatabase.query("u_user_list", new String[]{"id"}, "phone =? and level in (0,2)", new String[]{phone}, null, null, null);
        if (cursor.moveToFirst()) {
            result = true;
            cursor.close();
        } else {
            result = false;
            cursor.close();
        }
        return result;
    }

}
