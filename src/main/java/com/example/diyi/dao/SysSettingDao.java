/*
 * Stores key/value settings in d_sys_set, and the save methods keep one row per para_name by
 * inserting only when the key is absent. saveSetting records local values with upflag 1, and
 * saveRemoteSetting records server-sent values with upflag 0. Both write only when the stored
 * value differs. getSetting reads a value back, and updateUpflag moves rows between upflag states.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDbHelper;

public class SysSettingDao {
    private SmartBoxDbHelper dbHelper;

    public SysSettingDao(Context context) {
        dbHelper = SmartBoxDbHelper.getInstance(context);
    }

    public void saveSetting(String key, String value, String memo) {
        // A null value or memo becomes an empty string, so saveSetting("k", null, null) on a row
        // whose value is already empty writes nothing.
        String value2 = value == null ? "" : value;
        String memo2 = memo == null ? "" : memo;
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from d_sys_set where para_name = ?", new String[]{key});
        if (cursor.moveToFirst()) {
            String temp = cursor.getString(cursor.getColumnIndex("para_value"));
            // Only para_value is updated on an existing row; memo, level and upflag stay as they
            // were.
            if (!value2.equals(temp)) {
                sqLiteDatabase.execSQL("UPDATE d_sys_set SET para_value = ? WHERE para_name = ?", new String[]{value2, key});
            }
        } else {
            sqLiteDatabase.execSQL("INSERT INTO d_sys_set (para_name,para_value,para_memo,level,upflag) values(?,?,?,?,?)"
                    , new String[]{key, value2, memo2, "1", "1"});
        }
        cursor.close();
    }

    public void saveRemoteSetting(String key, String value, String memo) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from d_sys_set where para_name = ?", new String[]{key});
        if (cursor.moveToFirst()) {
            String temp = cursor.getString(cursor.getColumnIndex("para_value"));
            // A changed value also resets upflag to 0, while an unchanged value leaves the row,
            // including its upflag, untouched.
            if (!value.equals(temp)) {
                sqLiteDatabase.execSQL("UPDATE d_sys_set SET para_value = ?,upflag = ? WHERE para_name = ?", new String[]{value, "0", key});
            }
        } else {
            sqLiteDatabase.execSQL("INSERT INTO d_sys_set (para_name,para_value,para_memo,level,upflag) values(?,?,?,?,?)"
                    , new String[]{key, value, memo, "0", "0"});
        }
        cursor.close();
    }

    public String getSetting(String key) {
        // A missing key, or any exception while reading, yields an empty string rather than null.
        String result = "";
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from d_sys_set where para_name = ?", new String[]{key});
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("para_value"));
            }
        } catch (Exception ignored) {
        } finally {
            cursor.close();
        }
        return result;
    }

    public void updateUpflag(int oldUpflag, int newUpflag) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // The parameter order is the reverse of PhotoDao.updateUpflag: here the old value comes
        // first, so updateUpflag(0, 1) turns upflag 0 rows into 1.
        sqLiteDatabase.execSQL("UPDATE d_sys_set SET upflag = ? WHERE upflag = ?", new String[]{String.valueOf(newUpflag), String.valueOf(oldUpflag)});
    }

    public void deleteAll() {
        dbHelper.getWritableDatabase().execSQL("delete  from d_sys_set");
    }
}
