/*
 * Routes log work to one of LogDao's two tables, chosen by the LogDao.ALARM or LogDao.OPERATE
 * constant each method passes; queryLogs and countLogs take no table argument. Every method builds
 * a fresh LogDao from the context. The list methods call the DAO once per Log by its id, in list
 * order, so an exception part way leaves the earlier rows already changed.
 */
package com.example.diyi.data;

import android.content.Context;

import com.example.diyi.dao.LogDao;
import com.example.diyi.domain.Log;

import java.util.ArrayList;

public class LogFacade {
    public static ArrayList<Log> getLogs(Context context, String type, String beginTime, String endTime, int page) {
        return (new LogDao(context)).queryLogs(type, beginTime, endTime, page);
    }

    public static void saveLog(Context context, String type, String title, String content) {
        LogDao logDao = new LogDao(context);
        logDao.insertLog(LogDao.ALARM, type, title, content);
    }

    /**
     * Takes the same arguments as saveLog but writes an operation log (e_operatelog) rather than an
     * interface log (e_alarmlog).
     */
    public static void updateLog(Context context, String type, String title, String content) {
        LogDao logDao = new LogDao(context);
        logDao.insertLog(LogDao.OPERATE, type, title, content);
    }

    public static void markLogStatus(Context context, int id, int status) {
        LogDao logDao = new LogDao(context);
        logDao.updateUpflag(LogDao.ALARM, id, status);
    }

    public static int countLogs(Context context, String type, String beginTime, String endTime) {
        return (new LogDao(context)).countLogs(type, beginTime, endTime);
    }

    public static void setLogsStatus(Context context, ArrayList<Log> logs, int status) {
        // Null or empty lists return before a DAO is built; otherwise each Log gets its own
        // updateUpflagById call on the OPERATE table with the same status.
        if (logs != null && logs.size() > 0) {
            LogDao logDao = new LogDao(context);

            for(int index = 0; index < logs.size(); ++index) {
                logDao.updateUpflagById(LogDao.OPERATE, logs.get(index).getId(), status);
            }
        }

    }

    /**
     * Runs updateUpflag on the OPERATE table, passing from and to in the two int slots that
     * markLogStatus fills with id and status.
     */
    public static void deleteLogsByRange(Context context, int from, int to) {
        (new LogDao(context)).updateUpflag(LogDao.OPERATE, from, to);
    }

    /**
     * Same shape as setLogsStatus, but on e_alarmlog.
     */
    public static void updateLogsStatus(Context context, ArrayList<Log> logs, int status) {
        if (logs != null && logs.size() > 0) {
            LogDao logDao = new LogDao(context);

            for(int index = 0; index < logs.size(); ++index) {
                logDao.updateUpflagById(LogDao.ALARM, logs.get(index).getId(), status);
            }
        }

    }

    /**
     * Clears the ALARM table, the same call deleteAllLogs makes; clearLogs is the OPERATE
     * counterpart.
     */
    public static void clearLogsByType(Context context) {
        LogDao logDao = new LogDao(context);
        logDao.deleteAll(LogDao.ALARM);
    }

    /**
     * Same loop as deleteLogs, but on e_alarmlog.
     */
    public static void removeLogs(Context context, ArrayList<Log> logs) {
        if (logs != null && logs.size() > 0) {
            LogDao logDao = new LogDao(context);

            for(int index = 0; index < logs.size(); ++index) {
                logDao.deleteById(LogDao.ALARM, logs.get(index).getId());
            }
        }

    }

    /**
     * Deletes each listed Log from the OPERATE table by its id; a null or empty list does nothing.
     */
    public static void deleteLogs(Context context, ArrayList<Log> logs) {
        if (logs != null && logs.size() > 0) {
            LogDao logDao = new LogDao(context);

            for(int index = 0; index < logs.size(); ++index) {
                logDao.deleteById(LogDao.OPERATE, logs.get(index).getId());
            }
        }

    }

    public static void clearLogs(Context context) {
        LogDao logDao = new LogDao(context);
        logDao.deleteAll(LogDao.OPERATE);
    }

    /**
     * Only the OPERATE table is pruned by time; this class has no ALARM counterpart.
     */
    public static void deleteLogsBefore(Context context, long time) {
        LogDao logDao = new LogDao(context);
        logDao.deleteBefore(LogDao.OPERATE, time);
    }

    /**
     * Reads the OPERATE table through findByUpflag with from and to; getLogsPage runs the same
     * query on the ALARM table with page and size.
     */
    public static ArrayList<Log> getLogsByRange(Context context, int from, int to) {
        return (new LogDao(context)).findByUpflag(LogDao.OPERATE, from, to);
    }

    public static void deleteAllLogs(Context context) {
        LogDao logDao = new LogDao(context);
        logDao.deleteAll(LogDao.ALARM);
    }

    public static ArrayList<Log> getLogsPage(Context context, int page, int size) {
        return (new LogDao(context)).findByUpflag(LogDao.ALARM, page, size);
    }
}
