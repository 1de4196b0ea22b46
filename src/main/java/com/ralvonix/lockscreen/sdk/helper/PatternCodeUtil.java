/*
 * Stores the lock pattern as a string code in preferences and applies lengthening lockouts after
 * repeated wrong attempts. encodePattern turns a pattern into a code, saveCode stores it and
 * matchesPattern compares against it. recordFailedAttempt counts misses in memory; past five it
 * writes a lockout end time and a consecutive lockout count. isLockedOut reads that end time, and
 * clearLockout resets the count.
 */
package com.ralvonix.lockscreen.sdk.helper;

import android.content.Context;

import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.ralvonix.lockscreen.sdk.common.StringUtils;
import com.ralvonix.lockscreen.sdk.common.TimeSource;
import com.ralvonix.lockscreen.sdk.views.PatternLockView;

import java.util.List;
import java.util.Locale;

public class PatternCodeUtil
{
    /**
     * Held only in memory, so the count restarts at 0 with each process.
     */
    private static int failedAttempts = 0;

    public static String encodePattern( List<PatternLockView.Dot> patternList )
    {
        String codeString = "";
        for( PatternLockView.Dot dot : patternList )
        {
            // Each dot adds its row digit then its column digit, so dots (0,0) then (1,2) give
            // "0012"; an empty list gives an empty code.
            codeString += String.format( Locale.ENGLISH, "%d%d", dot.getRow(), dot.getColumn() );
        }

        return codeString;
    }

    public static void saveCode( Context context, List<PatternLockView.Dot> patternList )
    {
        String code = encodePattern( patternList );
        saveSecurityCode( context, code );
    }

    public static void saveSecurityCode( Context context, String code )
    {
        PrefsHelper.putString( context, "LOCKSCREEN_SECURITY_CODE", code );
    }

    public static String loadSecurityCode( Context context )
    {
        return PrefsHelper.getString( context, "LOCKSCREEN_SECURITY_CODE" );
    }

    public static void recordFailedAttempt( Context context )
    {
        failedAttempts += 1;

        // The sixth consecutive miss triggers a lockout and restarts the miss count.
        if( failedAttempts > 5 )
        {
            failedAttempts = 0;

            // base lockout is 30 seconds and multiplies every time it is triggered in a row
            long baseLockoutMillis = 1000 * 30;

            // lockouts base timer add themselves after every lockout
            int lockoutCount = getLockoutCount( context ) + 1;
            // The duration grows with the lockout count: 30 s the first time, 60 s the second, 90
            // s the third, until clearLockout resets the count.
            saveLockoutEnd( context, TimeSource.getInstance().currentTimeMillis() + baseLockoutMillis * lockoutCount );
            saveLockoutCount( context, lockoutCount );
        }
    }

    public static int getLockoutCount( Context context )
    {
        return PrefsHelper.getInt( context, "LOCKSCREEN_SECURITY_CONSECUTIVE_LOCKOUTS", 0 );
    }

    public static void clearLockout( Context context )
    {
        // Only the count is reset; an end time already saved still applies until it passes.
        saveLockoutCount( context, 0 );
    }

    public static void saveLockoutCount( Context context, int lockouts )
    {
        PrefsHelper.putInt( context, "LOCKSCREEN_SECURITY_CONSECUTIVE_LOCKOUTS", lockouts );
    }

    public static boolean isLockedOut( Context context )
    {
        long lockoutEnd = getLockoutEnd( context );
        long now = TimeSource.getInstance().currentTimeMillis();
        // An unset end time reads as -1, which is always in the past, so no lockout applies.
        return lockoutEnd > now;
    }

    public static void saveLockoutEnd( Context context, long timestamp )
    {
        PrefsHelper.putLong( context, "LOCKSCREEN_SECURITY_LOCKOUT_END", timestamp );
    }

    public static long getLockoutEnd( Context context )
    {
        return PrefsHelper.getLongOrMinusOne( context, "LOCKSCREEN_SECURITY_LOCKOUT_END" );
    }

    public static boolean matchesPattern( Context context, List pattern )
    {
        String code = loadSecurityCode( context );
        // With no stored code, any pattern, including an empty one, is accepted.
        if( StringUtils.isBlank( code ) )
            return true;

        String encodedPattern = encodePattern( pattern );
        return code.equals( encodedPattern );
    }

    public static boolean hasSecurityCode( Context context )
    {
        return !StringUtils.isBlank( loadSecurityCode( context ) );
    }
}
