package com.ralvonix.lockscreen.sdk.common;

public class StringUtils
{
    /**
     * Null, empty, and whitespace-only input all count as blank.
     */
    public static boolean isBlank(String s)
    {
        return s == null || "".equals(s.trim());
    }

    public static String defaultIfBlank(String s, String s1)
    {
        return !isBlank(s) ? s : s1;
    }

    /**
     * Blank input maps to "" too, not just null.
     */
    public static String nullToEmpty(String s)
    {
        return defaultIfBlank(s, "");
    }

    /**
     * The limit is raised to at least 16, and s must not be null. Example: with i = 20 and 30
     * characters and no whitespace at indexes 20 down to 5, the result is 19 characters plus the
     * ellipsis.
     */
    public static String ellipsize(String s, int i)
    {
        i = Math.max(i, 16);
        if (s.length() > i)
        {
            // Prefer cutting at whitespace within the last 16 characters
            for (int j = i; j > i - 16; j--)
            {
                if (isWhitespace(s.charAt(j)))
                {
                    return String.format("%s\u2026", new Object[] {
                        s.substring(0, j)
                    });
                }
            }

            return String.format("%s\u2026", new Object[] {
                s.substring(0, i - 1)
            });
        } else
        {
            return s;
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
