/*
 * Formats a millisecond timestamp as a medium-length date in the given locale and the default time
 * zone.
 */
package com.pelsatro.app.util;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    public static String formatDate(long timeMillis, Locale locale) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(new Date(timeMillis));
    }
}
