/*
 * Keeps the per-desk layout configuration in b_desk_config. Inserts take most values as strings
 * and bind them with execSQL. Queries either count rows, read a single column with a fixed
 * fallback when nothing matches, or build DeskConfig objects through readDeskConfig. Filtering on
 * deskAB, deskPlace and deskType is done in SQL, and every cursor is closed before returning.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDbHelper;
import com.example.diyi.domain.DeskConfig;

import java.util.ArrayList;

public class DeskConfigDao {
    private SmartBoxDbHelper dbHelper;

    public DeskConfigDao(Context context) {
        this.dbHelper = SmartBoxDbHelper.getInstance(context);
    }

    //插入一个桌配置
    public void insertDeskConfig(String deskType, String deskName, String deskPlace, String boxNum, String boxConfig, int ab, String boxsize, int screenBehind, int screenSize) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String sql = "INSERT INTO b_desk_config(deskType,deskName,deskPlace,boxNum,boxConfig,deskAB,boxsize,screenBehind,screenSize) values(?,?,?,?,?,?,?,?,?)";
        // ab, screenBehind and screenSize are converted to text here. The other values arrive as
        // strings from the caller and are bound unchanged. Bind order follows the column list, so
        // ab fills deskAB.
        database.execSQL(sql, new String[]{deskType, deskName, deskPlace, boxNum, boxConfig, String.valueOf(ab), boxsize, String.valueOf(screenBehind),String.valueOf(screenSize)});
    }

    //获取所有的桌配置
    public ArrayList<DeskConfig> getAllDeskConfigs() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "SELECT * FROM b_desk_config";
        ArrayList<DeskConfig> deskConfigs = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, new String[]{});
        // An empty table returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                DeskConfig deskConfig = readDeskConfig(cursor);
                deskConfigs.add(deskConfig);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return deskConfigs;
    }

    public int getScreenSizeByPlace(int scanDeskPlace) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "SELECT screenSize FROM b_desk_config where deskPlace = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(scanDeskPlace)});
        // 4 is the fallback when no config has that deskPlace; with several matches the first row
        // wins.
        int screenSize = 4;
        if (cursor.moveToFirst()) {
            screenSize = cursor.getInt(cursor.getColumnIndex("screenSize"));
        }
        cursor.close();
        return screenSize;
    }

    public int findScreenBehind() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "SELECT screenBehind FROM b_desk_config where deskAB = ? and deskType = ?";
        // Looks only at configs with deskAB 2 and deskType 5. -1 is returned when none exists;
        // otherwise the first match's screenBehind is returned.
        Cursor cursor = database.rawQuery(sql, new String[]{"2", "5"});
        int screenBehind = -1;
        if (cursor.moveToFirst()) {
            screenBehind = cursor.getInt(cursor.getColumnIndex("screenBehind"));
        }
        cursor.close();
        return screenBehind;
    }

    public void clearDeskConfigs() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String sql = "DELETE FROM b_desk_config";
        // Removes every config row; the empty argument array binds nothing.
        database.execSQL(sql, new String[]{});
    }

    //通过AB获取桌配置
    public ArrayList<DeskConfig> getDeskConfigsByAB(int deskAB) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "SELECT * FROM b_desk_config where deskAB = ?";
        ArrayList<DeskConfig> deskConfigs = new ArrayList<>();
        // Only configs whose deskAB equals the bound value are returned, in table order.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(deskAB)});
        if (cursor.moveToFirst()) {
            do {
                DeskConfig deskConfig = readDeskConfig(cursor);
                deskConfigs.add(deskConfig);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return deskConfigs;
    }

    //获取总桌数
    public int countDeskConfigs() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "SELECT * FROM b_desk_config";
        Cursor cursor = database.rawQuery(sql, new String[]{});
        // getCount on the full result gives the number of config rows; an empty table gives 0.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    //获取AB面的桌数
    public int countDeskConfigsByAB(int deskAB) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "SELECT * FROM b_desk_config where deskAB = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(deskAB)});
        // Same count restricted to one deskAB value; a side with no configs gives 0.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    //查询AB面中place在范围之内的桌子
    public ArrayList<DeskConfig> findDeskConfigsInRange(int deskAB, int place){
        ArrayList<DeskConfig> deskConfigs = new ArrayList<>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql;
        Cursor cursor;
        // Side 0 keeps places from the given one upward, and any other deskAB value is queried as
        // side 1 and keeps places up to it. Example: deskAB 0 with place 3 returns places 3, 4 and
        // higher; deskAB 1 with place 3 returns places 3 and lower.
        if(deskAB == 0) {
            sql = "SELECT * FROM b_desk_config where deskAB = 0 and deskPlace >= ?";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(place)});
        } else {
            sql = "SELECT * FROM b_desk_config where deskAB = 1 and deskPlace <= ? ";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(place)});
        }
        if(cursor.moveToFirst()) {
            do {
                DeskConfig deskConfig = readDeskConfig(cursor);
                deskConfigs.add(deskConfig);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return deskConfigs;
    }

    // 从数据库里面读取到的数据封装成桌配置类以便于使用
    public DeskConfig readDeskConfig(Cursor cursor) {
        // Columns are looked up by name, so the cursor must include all eleven read here,
        // including id and boardNum, which insertDeskConfig does not write.
        int id = cursor.getInt(cursor.getColumnIndex("id"));//id
        int deskType = cursor.getInt(cursor.getColumnIndex("deskType"));//桌的类型
        String deskName = cursor.getString(cursor.getColumnIndex("deskName"));//桌的名字
        int deskAB = cursor.getInt(cursor.getColumnIndex("deskAB"));//AB面
        int deskPlace = cursor.getInt(cursor.getColumnIndex("deskPlace"));//摆放顺序
        int boxNum = cursor.getInt(cursor.getColumnIndex("boxNum"));//格子数
        String boxConfig = cursor.getString(cursor.getColumnIndex("boxConfig"));//柜格配置
        String boxsize = cursor.getString(cursor.getColumnIndex("boxsize"));//柜格尺寸
        int screenBehind = cursor.getInt(cursor.getColumnIndex("screenBehind"));
        int screenSize = cursor.getInt(cursor.getColumnIndex("screenSize"));//光屏尺寸
        int boardNum = cursor.getInt(cursor.getColumnIndex("boardNum"));//板的数量
        // The constructor takes boxNum before deskPlace, unlike the read order above; setId then
        // repeats the id already passed in.
        DeskConfig deskConfig = new DeskConfig(id, deskType, deskName, boxNum, deskPlace, boxConfig, deskAB, boxsize, screenBehind,screenSize, boardNum);
        deskConfig.setId(id);
        return deskConfig;
    }

}
