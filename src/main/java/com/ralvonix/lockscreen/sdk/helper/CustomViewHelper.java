/*
 * Chooses which lock screen view class to build and builds it by reflection. setViewClass records
 * a class name in shared preferences, and loadViewClass reads it back. loadViewClass falls back to
 * DefaultLockScreenView when the name is unset or cannot be resolved. createView then instantiates
 * the chosen class through its Context constructor, and any failure ends in a logged error and a
 * null return rather than an exception.
 */
package com.ralvonix.lockscreen.sdk.helper;

import android.content.Context;
import android.util.Log;

import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.ralvonix.lockscreen.sdk.views.DefaultLockScreenView;
import com.ralvonix.lockscreen.sdk.views.LockScreenListener;

import java.lang.reflect.InvocationTargetException;

public class CustomViewHelper
{
    private static final String TAG = CustomViewHelper.class.getSimpleName();
    private static final Class defaultViewClass = DefaultLockScreenView.class;

    /**
     * Passing null removes the stored name, so the next createView goes back to
     * DefaultLockScreenView; otherwise the fully qualified name is stored for Class.forName to
     * resolve later.
     */
    public static void setViewClass( Context context, Class viewClass )
    {
        if( viewClass == null )
        {
            PrefsHelper.getPrefs( context ).edit().remove( "custom_view_class" ).apply();
        }
        else
        {
            PrefsHelper.getPrefs( context ).edit().putString( "custom_view_class", viewClass.getName() ).apply();
        }
    }

    private static Class loadViewClass( Context context )
    {
        final String defaultViewClassName = PrefsHelper.getString( context, "custom_view_class" );
        Class viewClass;
        if( defaultViewClassName == null )
        {
            viewClass = defaultViewClass;
        }
        else
        {
            try
            {
                // A stored name that no longer resolves is logged and replaced by the default
                // class instead of failing.
                viewClass = Class.forName( defaultViewClassName );
            }
            catch( ClassNotFoundException e )
            {
                Log.e( TAG, e.getMessage(), e );
                viewClass = defaultViewClass;
            }
        }
        return viewClass;
    }

    public static LockScreenListener createView( Context context )
    {
        Class viewClass = loadViewClass( context );
        LockScreenListener customView = null;

        // Make sure the custom view is a LockScreenListener
        if( viewClass == null || !LockScreenListener.class.isAssignableFrom( viewClass ) )
        {
            return customView;
        }

        try
        {
            // The class needs a public constructor taking exactly one Context; exceptions thrown
            // inside that constructor arrive wrapped in InvocationTargetException.
            customView = (LockScreenListener) viewClass.getConstructor( Context.class ).newInstance( context );
        }
        catch( InvocationTargetException e )
        {
            Log.e( TAG, e.getMessage(), e );
        }
        catch( NoSuchMethodException e )
        {
            Log.e( TAG, e.getMessage(), e );
        }
        catch( InstantiationException e )
        {
            Log.e( TAG, e.getMessage(), e );
        }
        catch( IllegalAccessException e )
        {
            Log.e( TAG, e.getMessage(), e );
        }

        return customView;
    }
}
