/*
 * Keeps operation logs after their upload, in e_operatelogfinish, and trims that table by count or
 * by age. insertRecord copies in a Log read from e_operatelog, while clearRecords,
 * deleteRecordsBefore and deleteAllRecords shrink the table.
 */
package com.example.diyi.dao;

import android.content.Context;

import com.example.diyi.database.SmartBoxDbHelper;
import com.example.diyi.domain.Log;

/**
 * e_operatelogfinish: operation logs already uploaded, kept for the log screen.
 */
public class LogRecordDao {
    private SmartBoxDbHelper dbHelper;

    public LogRecordDao(Context context) {
        dbHelper = SmartBoxDbHelper.getInstance(context);
    }

    /**
     * Every column but id is copied, so the row gets a new id in this table, and clearRecords
     * relies on those ids growing with insertion.
     */
    public void insertRecord(Log log) {
        dbHelper.getWritableDatabase().execSQL("insert into e_operatelogfinish (operatecode,time,time_s,modlename,type,description,memo,upflg) values(?,?,?,?,?,?,?,?)",
                new String[]{log.getOperatecode(), String.valueOf(log.getTime()), log.getTime_s(), log.getModlename(),
                        String.valueOf(log.getType()), log.getDescription(), log.getMemo(), String.valueOf(log.getUpflg())});
    }

    // 只保留最新的10000条日志记录
    public void clearRecords() {
        // Offset 10000 picks the 10001st highest id, and everything from there down is deleted:
        // with ids 1 to 10500 that is ids 1 to 500. With 10000 rows or fewer the subquery yields
        // null, the comparison is never true, and nothing is deleted.
        dbHelper.getWritableDatabase().execSQL("delete from e_operatelogfinish where id <= "
                + "(select id from e_operatelogfinish order by id desc limit 1 offset 10000)");
    }

    /**
     * time is in epoch seconds, like the time column; rows exactly at time stay.
     */
    public void deleteRecordsBefore(long time) {
        dbHelper.getWritableDatabase().execSQL("delete from e_operatelogfinish where time < ?", new String[]{String.valueOf(time)});
    }

    public void deleteAllRecords() {
        dbHelper.getWritableDatabase().execSQL("delete from e_operatelogfinish");
    }
}
