package com.example.diyi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.DatePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DateUtilTest {

    private static final long HOUR = 3600000L;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static long midnight(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c.getTimeInMillis();
    }

    @Test
    public void pickedDayStartsAtItsMidnight() {
        DatePicker picker = new DatePicker(RuntimeEnvironment.getApplication());
        picker.updateDate(2024, Calendar.MARCH, 5);
        assertEquals(midnight(2024, Calendar.MARCH, 5), DateUtil.toMillis(picker));
    }

    @Test
    public void dayTextGivesItsMidnightAndTimeTextItsMoment() {
        long day = midnight(2024, Calendar.MARCH, 5);
        assertEquals(day, DateUtil.parseDate("2024-03-05"));
        assertEquals(day + 8 * HOUR + 1800000, DateUtil.toMillis("2024-03-05 08:30:00"));
        assertEquals("2024-03-05 08:30:00", DateUtil.formatTime(day + 8 * HOUR + 1800000));
        assertEquals(0, DateUtil.toMillis("2024-03-05"));
    }

    @Test
    public void nowBetweenHoldsOnlyInsideTheSpan() {
        long now = System.currentTimeMillis();
        assertTrue(DateUtil.isNowBetween(DateUtil.formatTime(now - HOUR), DateUtil.formatTime(now + HOUR)));
        assertFalse(DateUtil.isNowBetween(DateUtil.formatTime(now - 2 * HOUR), DateUtil.formatTime(now - HOUR)));
    }

    @Test
    public void timeRangeRunsPastMidnightOnlyWhenAsked() {
        int on = 22 * 60, off = 6 * 60;
        assertTrue(DateUtil.isInTimeRange(23 * 60, on, off, true));
        assertTrue(DateUtil.isInTimeRange(5 * 60, on, off, true));
        assertFalse(DateUtil.isInTimeRange(12 * 60, on, off, true));
        assertTrue(DateUtil.isInTimeRange(12 * 60, 8 * 60, 18 * 60, false));
        assertFalse(DateUtil.isInTimeRange(18 * 60, 8 * 60, 18 * 60, false));
        assertFalse(DateUtil.isInTimeRange(23 * 60, on, off, false));
    }
}
