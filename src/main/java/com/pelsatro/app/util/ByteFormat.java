/*
 * formatValue and getUnit each rerun unitIndex on the same count, so number and unit always agree;
 * formatWithUnit joins them with a space and formatSize is the same call.
 */
package com.pelsatro.app.util;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Byte counts for display (value and unit, in steps of 1024) and blank checks.
 */
public class ByteFormat {
    public static final long MEGABYTE = 1024L * 1024L;
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * The sign is ignored when picking the step, so -2048 gives KB with a value of -2; anything
     * from 1024 TB upward stays in TB.
     */
    private static int unitIndex(long bytes) {
        int index = 0;
        double value = Math.abs((double) bytes);
        while (value >= 1024 && index < UNITS.length - 1) {
            value /= 1024;
            index++;
        }
        return index;
    }

    /**
     * The number part, with at most one decimal: 1536 gives "1.5".
     */
    public static String formatValue(long bytes) {
        double value = bytes / Math.pow(1024, unitIndex(bytes));
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        // At most one fraction digit and no grouping, so 1048575 bytes, which is 1023.999 KB,
        // rounds and prints as 1024 KB.
        format.setMaximumFractionDigits(1);
        format.setGroupingUsed(false);
        return format.format(value);
    }

    /**
     * The unit part: 1536 gives "KB".
     */
    public static String getUnit(long bytes) {
        return UNITS[unitIndex(bytes)];
    }

    public static String formatWithUnit(long bytes) {
        return formatValue(bytes) + " " + getUnit(bytes);
    }

    public static String formatSize(long bytes) {
        return formatWithUnit(bytes);
    }

    /**
     * The amount with its currency's symbol, or with the code itself when it is not a currency.
     * Without an amount (null or NaN, as a missing preference reads) there is nothing to format.
     */
    public static String formatCurrency(Float amount, String currencyCode) {
        if (amount == null || amount.isNaN()) {
            throw new IllegalArgumentException("no amount");
        }
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setMaximumFractionDigits(2);
        String number = format.format(amount);
        // Currency.getInstance throws on a null or unknown code, and the catch then puts the code
        // before the number, or gives the number alone for a blank code; the symbol follows the
        // default locale, and 1234.5 prints as 1,234.5 because grouping stays on here.
        try {
            return Currency.getInstance(currencyCode).getSymbol() + number;
        } catch (RuntimeException e) {
            return isBlank(currencyCode) ? number : currencyCode + " " + number;
        }
    }
}
