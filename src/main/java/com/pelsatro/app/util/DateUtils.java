/*
 * Both methods work on a fresh Calendar, so their results shift whenever the device's zone
 * changes.
 */
package com.pelsatro.app.util;

import java.util.Calendar;

/**
 * Day arithmetic in the device's time zone.
 */
public class DateUtils {
    public static long startOfDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Calendar.add carries across month and year ends and keeps the wall-clock time, so across a
     * daylight-saving change the gap is not an exact multiple of 24 hours.
     */
    public static long minusDays(long timeMillis, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return calendar.getTimeInMillis();
    }
}
