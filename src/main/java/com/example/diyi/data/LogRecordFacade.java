/*
 * Static calls that store Log rows through LogRecordDao and clear or prune them, each on a new DAO
 * from the context.
 */
package com.example.diyi.data;

import android.content.Context;

import com.example.diyi.dao.LogRecordDao;
import com.example.diyi.domain.Log;

import java.util.ArrayList;

public class LogRecordFacade {
    /**
     * Inserts one record per Log in list order; a null list throws NullPointerException at
     * logs.size(), and an empty one inserts nothing.
     */
    public static void saveLogRecords(Context context, ArrayList<Log> logs) {
        LogRecordDao recordDao = new LogRecordDao(context);

        for(int index = 0; index < logs.size(); ++index) {
            recordDao.insertRecord(logs.get(index));
        }

    }

    public static void clearLogRecords(Context context) {
        LogRecordDao recordDao = new LogRecordDao(context);
        recordDao.clearRecords();
    }

    public static void deleteLogRecordsBefore(Context context, long time) {
        LogRecordDao recordDao = new LogRecordDao(context);
        recordDao.deleteRecordsBefore(time);
    }

    public static void deleteAllLogRecords(Context context) {
        LogRecordDao recordDao = new LogRecordDao(context);
        recordDao.deleteAllRecords();
    }
}
