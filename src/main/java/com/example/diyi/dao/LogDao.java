/*
 * Stores log rows and serves them back for upload and for the log screen. insertLog queues a row
 * with upflg 0; an uploader then reads batches with findByUpflag and marks, moves or deletes rows
 * by id or by state. queryLogs and countLogs read operation logs from both e_operatelog and
 * e_operatelogfinish through one shared filter, so waiting and uploaded logs show together. Every
 * method goes through the same SmartBoxDbHelper instance and runs on the caller's thread.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDbHelper;
import com.example.diyi.domain.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The two upload queues of logs: e_alarmlog (interface logs, uploaded as SmartLogType 1 and then
 * deleted) and e_operatelog (operation logs, uploaded as SmartLogType 2 and then moved to
 * e_operatelogfinish by LogRecordDao). upflg 0 waits for upload, 10 failed to upload.
 */
public class LogDao {
    /**
     * Table names are pasted straight into the SQL text, so callers pass one of these constants as
     * table.
     */
    public static final String ALARM = "e_alarmlog";
    public static final String OPERATE = "e_operatelog";
    /** Rows per page of queryLogs. */
    public static final int PAGE_SIZE = 10;

    /**
     * Shared instance from SmartBoxDbHelper.getInstance; each method asks it for a database on
     * every call.
     */
    private SmartBoxDbHelper dbHelper;

    public LogDao(Context context) {
        dbHelper = SmartBoxDbHelper.getInstance(context);
    }

    /**
     * type is the log's module (派件日志, 接口日志, ...), title its operation and content its text.
     */
    public void insertLog(String table, String type, String title, String content) {
        // One clock reading feeds both time columns: time in whole epoch seconds, where 5999 ms
        // becomes 5, and time_s as text down to the millisecond, which SSSS pads to four digits.
        // upflg starts at 0, waiting for upload.
        Date now = new Date();
        dbHelper.getWritableDatabase().execSQL("insert into " + table + " (operatecode,time,time_s,modlename,description,upflg) values(?,?,?,?,?,?)",
                new String[]{title, String.valueOf(now.getTime() / 1000), new SimpleDateFormat("yyyyMMddHHmmssSSSS").format(now), type, content, "0"});
    }

    /**
     * Without an order by clause the batch comes in whatever order SQLite returns; limit only caps
     * its size.
     */
    public ArrayList<Log> findByUpflag(String table, int upflg, int limit) {
        return readLogs(dbHelper.getReadableDatabase().rawQuery("select * from " + table + " where upflg = ? limit ?",
                new String[]{String.valueOf(upflg), String.valueOf(limit)}));
    }

    /**
     * Moves every row in one state at once; for example updateUpflag(ALARM, 10, 0) puts all failed
     * interface logs back in the queue.
     */
    public void updateUpflag(String table, int oldUpflg, int newUpflg) {
        dbHelper.getWritableDatabase().execSQL("update " + table + " set upflg = ? where upflg = ?",
                new String[]{String.valueOf(newUpflg), String.valueOf(oldUpflg)});
    }

    /**
     * Marks a single row, such as 10 after its upload failed.
     */
    public void updateUpflagById(String table, int id, int upflg) {
        dbHelper.getWritableDatabase().execSQL("update " + table + " set upflg = ? where id = ?",
                new String[]{String.valueOf(upflg), String.valueOf(id)});
    }

    public void deleteById(String table, int id) {
        dbHelper.getWritableDatabase().execSQL("delete from " + table + " where id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAll(String table) {
        dbHelper.getWritableDatabase().execSQL("delete from " + table);
    }

    /**
     * time is in epoch seconds, like the time column.
     */
    public void deleteBefore(String table, long time) {
        // The comparison is strict, so a row whose time equals time stays.
        dbHelper.getWritableDatabase().execSQL("delete from " + table + " where time < ?", new String[]{String.valueOf(time)});
    }

    /**
     * Operation logs, uploaded or not, of one module ("" for all) whose time (epoch seconds) lies
     * in beginTime..endTime, newest first. page starts at 1 and holds PAGE_SIZE rows.
     */
    public ArrayList<Log> queryLogs(String type, String beginTime, String endTime, int page) {
        // The offset is (page - 1) * PAGE_SIZE, so page 3 skips 20 rows and returns rows 21 to 30.
        // Sorting on id after time breaks ties between logs of the same second, which keeps pages
        // from overlapping.
        return readLogs(dbHelper.getReadableDatabase().rawQuery("select * " + logsWhere(type) + " order by time desc, id desc limit ?,?",
                logsArgs(type, beginTime, endTime, String.valueOf((page - 1) * PAGE_SIZE), String.valueOf(PAGE_SIZE))));
    }

    public int countLogs(String type, String beginTime, String endTime) {
        // Uses the same filter and arguments as queryLogs without paging, so the page count is
        // count / PAGE_SIZE rounded up: 25 rows give 3 pages. An empty result gives 0.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select count(*) " + logsWhere(type), logsArgs(type, beginTime, endTime));
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    private String logsWhere(String type) {
        // union all with select * only lines up if both tables share their column layout. The time
        // range is inclusive at both ends, and an empty type drops the module filter.
        return "from (select * from e_operatelog union all select * from e_operatelogfinish) where time >= ? and time <= ?"
                + ("".equals(type) ? "" : " and modlename = ?");
    }

    /**
     * Arguments must follow the placeholders in order: begin, end, the module only when type is
     * not empty, then the extra values. queryLogs uses the extras for offset and row count.
     */
    private String[] logsArgs(String type, String beginTime, String endTime, String... more) {
        ArrayList<String> args = new ArrayList<>();
        args.add(beginTime);
        args.add(endTime);
        if (!"".equals(type)) {
            args.add(type);
        }
        for (String arg : more) {
            args.add(arg);
        }
        return args.toArray(new String[0]);
    }

    /**
     * Reads columns by name, so it serves any of the log tables. It closes the cursor itself, so
     * callers must not use the cursor afterwards.
     */
    private ArrayList<Log> readLogs(Cursor cursor) {
        ArrayList<Log> logs = new ArrayList<>();
        while (cursor.moveToNext()) {
            logs.add(new Log(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("operatecode")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("time_s")),
                    cursor.getString(cursor.getColumnIndex("modlename")),
                    cursor.getInt(cursor.getColumnIndex("type")),
                    cursor.getString(cursor.getColumnIndex("description")),
                    cursor.getString(cursor.getColumnIndex("memo")),
                    cursor.getInt(cursor.getColumnIndex("upflg"))));
        }
        cursor.close();
        return logs;
    }
}
