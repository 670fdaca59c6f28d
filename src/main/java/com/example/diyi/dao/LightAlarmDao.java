/*
 * Stores light alarm entries in l_lightalarm and tracks their progress through an integer status.
 * insertAlarm and updateAlarm write the same seven fields, and updateAlarm selects the row by id.
 * getPendingAlarms returns entries whose status is below 2, ordered by upTimeValue.
 * resetPendingStatus moves status 1 back to 0, so entries at 0 or 1 stay in that query while those
 * at 2 or above drop out. readAlarm maps each row into a LightAlarmVO.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDbHelper;
import com.example.diyi.domain.LightAlarmVO;

import java.util.ArrayList;
import java.util.List;

public class LightAlarmDao {
    private SmartBoxDbHelper dbHelper;

    public LightAlarmDao(Context context) {
        this.dbHelper = SmartBoxDbHelper.getInstance(context);
    }

    //插入一条警报
    public void insertAlarm(LightAlarmVO alarmVO) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String sql = "insert into l_lightalarm (upTime,lights,upTimeValue,cmd,mode,status,createTime) values(?,?,?,?,?,?,?)";
        // Numeric fields are turned into text with String.valueOf. id is not in the column list,
        // so it is not written here.
        database.execSQL(sql, new String[]{
                alarmVO.getUpTime(),
                alarmVO.getLights(),
                String.valueOf(alarmVO.getUpTimeValue()),
                String.valueOf(alarmVO.getCmd()),
                String.valueOf(alarmVO.getMode()),
                String.valueOf(alarmVO.getStstus()),
                String.valueOf(alarmVO.getCreateTime())
        });
    }

    //获取status小于2的警报，按upTimeValue从小到大排序
    public List<LightAlarmVO> getPendingAlarms() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // status < 2 includes both 0 and 1. Ascending upTimeValue puts the smallest value first,
        // so entries with 30, 10 and 20 come back as 10, 20, 30.
        String sql = "select * from l_lightalarm where status < 2 ORDER BY upTimeValue ASC";
        List<LightAlarmVO> list = new ArrayList<>();
        Cursor query = database.rawQuery(sql, new String[]{});
        // An empty result closes the cursor and returns the empty list early.
        if (query.getCount() <= 0) {
            query.close();
            return list;
        }
        if (query.moveToFirst()) {
            do {
                LightAlarmVO alarm = readAlarm(query);
                list.add(alarm);
            } while (query.moveToNext());
        }
        query.close();
        return list;
    }

    //获取所有警报，按id从小到大排序
    public List<LightAlarmVO> getAllAlarms() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Sorted by id with no status filter, so entries of every status are returned.
        String sql = "select * from l_lightalarm ORDER BY id ASC";
        List<LightAlarmVO> list = new ArrayList<>();
        Cursor query = database.rawQuery(sql, new String[]{});
        if (query.getCount() <= 0) {
            query.close();
            return list;
        }
        if (query.moveToFirst()) {
            do {
                LightAlarmVO alarm = readAlarm(query);
                list.add(alarm);
            } while (query.moveToNext());
        }
        query.close();
        return list;
    }

    //把status为1的警报重置为0
    public void resetPendingStatus() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String sql = "update l_lightalarm set status = ? where status = 1";
        // Only status 1 is reset. Entries at 0 stay, and entries at 2 or above are not touched, so
        // every reset entry shows up again in getPendingAlarms.
        database.execSQL(sql, new String[]{String.valueOf(0)});
    }

    public void updateStatusById(int status , int id){
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String sql = "update l_lightalarm set status = ? where id = ?";
        // status is bound first to match the SET clause and id second for WHERE; an unknown id
        // changes nothing.
        database.execSQL(sql, new String[]{String.valueOf(status), String.valueOf(id)});
    }

    public LightAlarmVO readAlarm(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String upTime = cursor.getString(cursor.getColumnIndex("upTime"));
        int upTimeValue = cursor.getInt(cursor.getColumnIndex("upTimeValue"));
        int cmd = cursor.getInt(cursor.getColumnIndex("cmd"));
        String lights = cursor.getString(cursor.getColumnIndex("lights"));
        int mode = cursor.getInt(cursor.getColumnIndex("mode"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        // createTime is read as a long; the other numeric columns are read as int.
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        // The constructor takes mode before lights, unlike the column reads above.
        return new LightAlarmVO(id, upTime, upTimeValue, cmd, mode, lights, status, createTime);
    }

    public void updateAlarm(LightAlarmVO alarmVO){
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Every stored field is overwritten from the object, with the row chosen by getId; an id
        // with no row changes nothing.
        String sql = "update l_lightalarm set upTime = ?, lights = ?, upTimeValue = ?, cmd = ?, mode = ?, status = ?, createTime = ? where id = ?";
        database.execSQL(sql, new String[]{
                alarmVO.getUpTime(),
                alarmVO.getLights(),
                String.valueOf(alarmVO.getUpTimeValue()),
                String.valueOf(alarmVO.getCmd()),
                String.valueOf(alarmVO.getMode()),
                String.valueOf(alarmVO.getStstus()),
                String.valueOf(alarmVO.getCreateTime()),
                String.valueOf(alarmVO.getId()),
        });
    }

    public void clearAlarms(){
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Deletes all alarms, whatever their status.
        String sql = "delete from l_lightalarm";
        database.execSQL(sql, new String[]{});
    }

}
