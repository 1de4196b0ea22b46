/*
 * Forwards a caught throwable to Crashlytics, but only once Fabric has been initialized; otherwise
 * it is dropped.
 */
package com.ralvonix.lockscreen.sdk.helper;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class CrashReporter
{
    public static void reportError( Throwable e )
    {
        if( Fabric.isInitialized() )
        {
            Crashlytics.logException( e );
        }
    }
}
