/*
 * Stores and picks light alarms: the Context methods forward saves, updates, status changes and
 * clears to a new LightAlarmDao each, and the three find methods scan a list the caller has
 * already loaded, such as one from getLightAlarms. The two next-alarm searches make a timed pass
 * and then, if nothing matched, an untimed fallback pass; both skip status 2, and their result
 * depends on the list's order.
 */
package com.example.diyi.data;

import android.content.Context;

import com.example.diyi.dao.LightAlarmDao;
import com.example.diyi.domain.LightAlarmVO;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class LightAlarmFacade {
    public static void saveLightAlarm(Context context, LightAlarmVO alarm) {
        LightAlarmDao alarmDao = new LightAlarmDao(context);
        alarmDao.insertAlarm(alarm);
    }

    public static List<LightAlarmVO> getLightAlarms(Context context) {
        return (new LightAlarmDao(context)).getPendingAlarms();
    }

    public static List<LightAlarmVO> getLightAlarmsAll(Context context) {
        return (new LightAlarmDao(context)).getAllAlarms();
    }

    public static void clearLightAlarms(Context context) {
        LightAlarmDao alarmDao = new LightAlarmDao(context);
        alarmDao.resetPendingStatus();
    }

    /**
     * Returns the first alarm in list order whose status is 1, or null when the list is empty or
     * none has status 1.
     */
    public static LightAlarmVO findEnabledAlarm(List<LightAlarmVO> alarms) {
        Iterator iterator = alarms.iterator();

        LightAlarmVO alarm;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            alarm = (LightAlarmVO) iterator.next();
        } while (alarm.getStstus() != 1);

        return alarm;
    }

    public static LightAlarmVO findNextAlarmNow(List<LightAlarmVO> alarms) {
        Calendar calendar = Calendar.getInstance();
        // Calendar field 11 is HOUR_OF_DAY and 12 is MINUTE, so 14:30 gives 14 * 60 + 30 = 870
        // minutes since midnight.
        int hour = calendar.get(11);
        int nowMinutes = hour * 60 + calendar.get(12);
        Iterator iterator = alarms.iterator();

        LightAlarmVO alarm;
        do {
            if (!iterator.hasNext()) {
                // No alarm is after now: restart the scan and take the first alarm whose status
                // isn't 2, whatever its time; return null if every alarm has status 2 or the list
                // is empty.
                iterator = alarms.iterator();

                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    alarm = (LightAlarmVO) iterator.next();
                } while (alarm.getStstus() == 2);

                return alarm;
            }

            alarm = (LightAlarmVO) iterator.next();
        } while (alarm.getUpTimeValue() <= nowMinutes || alarm.getStstus() == 2);

        return alarm;
    }

    /**
     * Same two passes as findNextAlarmNow, with minutes in place of the clock; an alarm whose
     * upTimeValue equals minutes is skipped, so with minutes 870 an alarm at 870 is passed over
     * and one at 871 can match.
     */
    public static LightAlarmVO findNextAlarmAfter(List<LightAlarmVO> alarms, int minutes) {
        Iterator iterator = alarms.iterator();

        LightAlarmVO alarm;
        do {
            if (!iterator.hasNext()) {
                iterator = alarms.iterator();

                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    alarm = (LightAlarmVO) iterator.next();
                } while (alarm.getStstus() == 2);

                return alarm;
            }

            alarm = (LightAlarmVO) iterator.next();
        } while (alarm.getUpTimeValue() <= minutes || alarm.getStstus() == 2);

        return alarm;
    }

    public static void setLightAlarmStatus(Context context, int status, int id) {
        (new LightAlarmDao(context)).updateStatusById(status, id);
    }

    public static void updateLightAlarm(Context context, LightAlarmVO alarm) {
        LightAlarmDao alarmDao = new LightAlarmDao(context);
        alarmDao.updateAlarm(alarm);
    }

    public static void deleteLightAlarms(Context context) {
        LightAlarmDao alarmDao = new LightAlarmDao(context);
        alarmDao.clearAlarms();
    }
}
