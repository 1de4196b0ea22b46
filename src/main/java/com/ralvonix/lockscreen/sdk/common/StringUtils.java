package com.ralvonix.lockscreen.sdk.common;

public class StringUtils
{
    /**
     * Null, empty, and whitespace-only input all count as blank.
     */
    public static boolean isBlank(String value)
    {
        return value == null || "".equals(value.trim());
    }

    public static String defaultIfBlank(String value, String defaultValue)
    {
        return !isBlank(value) ? value : defaultValue;
    }

    /**
     * Blank input maps to "" too, not just null.
     */
    public static String nullToEmpty(String value)
    {
        return defaultIfBlank(value, "");
    }

    /**
     * The limit is raised to at least 16, and text must not be null. Example: with maxLength = 20
     * and 30 characters and no whitespace at indexes 20 down to 5, the result is 19 characters plus
     * the ellipsis.
     */
    public static String ellipsize(String text, int maxLength)
    {
        maxLength = Math.max(maxLength, 16);
        if (text.length() > maxLength)
        {
            // Prefer cutting at whitespace within the last 16 characters
            for (int j = maxLength; j > maxLength - 16; j--)
            {
                if (isWhitespace(text.charAt(j)))
                {
                    return String.format("%s\u2026", text.substring(0, j));
                }
            }

            return String.format("%s\u2026", text.substring(0, maxLength - 1));
        } else
        {
            return text;
        }
    }

    /**
     * Only these four characters count, fewer than Character.isWhitespace.
     */
    public static boolean isWhitespace(char c)
    {
        return c == ' ' || c == '\n' || c == '\t' || c == '\r';
    }

}
