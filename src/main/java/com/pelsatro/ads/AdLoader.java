/*
 * Loads one native ad by trying ad source classes in turn, reaching each through static methods
 * looked up by name. loadAd orders a copy of the fixed source list by a priority-weighted random
 * draw. An AdAdapterChain then walks that order on the main thread: tryAdapter calls the current
 * source's requestNativeAd, and an AdLoadCallback either forwards the ad or advances the chain.
 * When every source fails, the caller's listener gets -8, and errorCodes turns codes into names
 * for event tracking.
 */
package com.pelsatro.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelsatro.ads.admob.AdMobAdapter;
import com.pelsatro.ads.facebook.FacebookAdapter;
import com.pelsatro.ads.google.GoogleAdapter;
import com.pelsatro.ads.networks.inmobi.InMobiAdProvider;
import com.pelsatro.ads.networks.cpi.CpiAdProvider;
import com.ralvonix.lockscreen.sdk.helper.CrashReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AdLoader
{

  /**
   * Fixed candidate list; loadAd clones it because sortByPriority reorders the array it is given.
   */
  private static final Class[] adapterClasses = { FacebookAdapter.class, InMobiAdProvider.class, GoogleAdapter.class, AdMobAdapter.class, CpiAdProvider.class };

  private static final String logTag = AdLoader.class.getSimpleName();
  /**
   * Error code to readable name, filled once in the static block and read by getErrorName.
   */
  public static Map errorCodes;
  private static Random random;
  private static volatile Class[] sortedAdapterClasses = null;

  static
  {
    errorCodes = new HashMap();
    random = new Random();
    errorCodes.put(Integer.valueOf(0), "ERROR_CODE_INTERNAL_ERROR");
    errorCodes.put(Integer.valueOf(1), "ERROR_CODE_INVALID_REQUEST");
    errorCodes.put(Integer.valueOf(2), "ERROR_CODE_NETWORK_ERROR");
    errorCodes.put(Integer.valueOf(3), "ERROR_CODE_NO_FILL");
    // This loader produces some of these negative codes itself: -8 when all sources failed, and
    // -16, -32 and -64 for reflection failures in tryAdapter.
    errorCodes.put(Integer.valueOf(-8), "ERROR_NO_FILL_AT_ALL");
    errorCodes.put(Integer.valueOf(-16), "ERROR_ILLEGAL_ACCESS_EXCEPTION");
    errorCodes.put(Integer.valueOf(-32), "ERROR_METHOD_NOT_FOUND");
    errorCodes.put(Integer.valueOf(-64), "ERROR_INVOCATION_TARGET_EXCEPTION");
    errorCodes.put(Integer.valueOf(-128), "ERROR_AD_SOURCE_ON_COOLDOWN");
    errorCodes.put(Integer.valueOf(-256), "MISSING_AD_UNIT");
    errorCodes.put(Integer.valueOf(-512), "AD_INELIGIBLE");
    errorCodes.put(Integer.valueOf(CpiAdProvider.ERROR_CALLING_TO_JANA_API), "ERROR_CALLING_TO_JANA_API");
    errorCodes.put(Integer.valueOf(CpiAdProvider.UNKNOWN_ERROR), "UNKNOWN_ERROR_JANA_CPI");
    errorCodes.put(Integer.valueOf(CpiAdProvider.JSON_PARSING_ERROR), "ERROR_PARSING_JANA_CPI_JSON");
  }

  public static String getErrorName(int errorCode)
  {
    // A code with no entry falls back to its decimal text, e.g. 7 becomes "7".
    if (errorCodes.containsKey(Integer.valueOf(errorCode)))
      return (String)errorCodes.get(Integer.valueOf(errorCode));
    return String.valueOf(errorCode);
  }

  public static void loadAd(Context context, AdRequest request, AdLoadListener callback)
  {
    // Each call draws a fresh random order, so two loads can try sources in different sequences.
    AdAdapterChain.start(context, request, callback, sortByPriority(adapterClasses.clone(), context, request));
  }

  // Weighted random ordering: sources with a higher priority tend to come first.
  public static Class[] sortByPriority(Class[] adapterClasses, Context context, AdRequest request)
  {
    Map priorityMappings = new HashMap();
    for (Class c : adapterClasses)
    {
      // With U uniform in [0,1), -ln(U) is an exponential draw, and scaling it by the priority
      // makes higher priorities tend to come first. Example: draws of 0.5 and 1.2 with priorities
      // 3 and 1 give keys 1.5 and 1.2, so the priority-3 source leads, though other draws can flip
      // them. A priority of 0 gives key 0.
      priorityMappings.put(c, -Math.log(random.nextDouble()) * fetchAdPriority(c, context, request));
    }
    // Arrays.asList is backed by the given array, so sorting this list reorders adapterClasses in
    // place.
    List sortedClasses = Arrays.asList(adapterClasses);
    Collections.sort(sortedClasses, new AdPriorityComparator(priorityMappings));
    Class[] result = new Class[sortedClasses.size()];
    sortedClasses.toArray(result);
    return result;
  }

  public static void tryAdapter(Context context, Class adapterClass, AdRequest request, AdLoadListener callback)
  {
    Method requestMethod = null;
    try
    {
      // The source must expose a public static requestNativeAd(Context, AdRequest,
      // AdLoadListener); invoking with a null target works only for static methods.
      requestMethod = adapterClass.getMethod("requestNativeAd", new Class[] { Context.class, AdRequest.class, AdLoadListener.class });
    }
    catch (NoSuchMethodException ex)
    {
      Log.e(logTag, "Class " + adapterClass.getSimpleName() + ": " + ex.getMessage(), ex);
    }
    if (requestMethod == null)
    {
      // Lookup and call failures go through the same callback as load errors, so the chain's
      // AdLoadCallback skips to the next source, synchronously inside loadNext.
      callback.onError(-32);
    }
    else
    {
      try
      {
        requestMethod.invoke(null, new Object[] { context, request, callback });
      }
      catch (IllegalAccessException ex)
      {
        Log.e(logTag, ex.getMessage(), ex);
        CrashReporter.reportError(ex);
        callback.onError(-16);
      }
      catch (InvocationTargetException ex)
      {
        // An exception thrown by the source arrives wrapped, so its cause is what gets logged and
        // reported.
        Throwable cause = ex.getCause();
        if (cause != null)
        {
          Log.e(logTag, cause.getMessage(), cause);
          CrashReporter.reportError(cause);
        }
        callback.onError(-64);
      }
    }
  }


  public static String fetchAdSource(Class adapterClass)
  {
    // Null comes back when the method is missing or the call fails; the shown callers use the
    // result only as an event label.
    String result = null;
    Method getAdSourceMethod = null;
    try
    {
      getAdSourceMethod = adapterClass.getMethod("getAdSource", new Class[0]);
    }
    catch (NoSuchMethodException ex)
    {
      Log.e(logTag, "Class " + adapterClass.getSimpleName() + ": " + ex.getMessage(), ex);
    }
    try
    {
      if (getAdSourceMethod != null)
        result = String.class.cast(getAdSourceMethod.invoke(null, new Object[0]));
      return result;
    }
    catch (IllegalAccessException ex)
    {
      Log.e(logTag, ex.getMessage(), ex);
      CrashReporter.reportError(ex);
    }
    catch (InvocationTargetException ex)
    {
      Throwable cause = ex.getCause();
      if (cause != null)
      {
        Log.e(logTag, cause.getMessage(), cause);
        CrashReporter.reportError(cause);
      }
    }
    catch (ClassCastException ex)
    {
      CrashReporter.reportError(ex);
      Log.e(logTag, ex.getMessage(), ex);
    }
    return result;
  }

  public static int fetchAdPriority(Class adapterClass, Context context, AdRequest request) {
      // Defaults to 0 when the method is missing, the call fails or it returns a non-Integer,
      // which gives that source key 0 in sortByPriority.
      int result = 0;
      Method priorityMethod = null;
      try
      {
          priorityMethod = adapterClass.getMethod("getAdPriority", new Class[] { Context.class, AdRequest.class });
      }
          catch (NoSuchMethodException ex)
      {
          Log.e(logTag, "Class " + adapterClass.getSimpleName() + ": " + ex.getMessage(), ex);
      }
      try
      {
          if (priorityMethod != null)
          {
              result = Integer.class.cast(priorityMethod.invoke(null, new Object[] { context, request })).intValue();
          }
      }
          catch (IllegalAccessException ex)
      {
          Log.e(logTag, ex.getMessage(), ex);
          CrashReporter.reportError(ex);
      }
          catch (InvocationTargetException ex)
      {
          Throwable cause = ex.getCause();
          if (cause != null)
          {
              Log.e(logTag, cause.getMessage(), cause);
              CrashReporter.reportError(cause);
          }
      }
          catch (ClassCastException ex)
      {
          Log.e(logTag, ex.getMessage(), ex);
          CrashReporter.reportError(ex);
      }
      return result;
  }

  /**
   * Mutable cursor over one sorted source list for a single load; AdLoadCallback advances index
   * after each failure.
   */
  static class AdAdapterChain
  {
    Context context;
    AdLoadListener listener;
    private Class[] adapters;
    int index;

    public static void start(Context context, AdRequest request, AdLoadListener callback, Class[] adapters)
    {
      new AdAdapterChain(context, callback, adapters).loadNext(request);
    }

    private AdAdapterChain(Context context, AdLoadListener listener, Class[] adapters)
    {
      this.context = context;
      this.listener = listener;
      this.adapters = adapters;
      this.index = 0;
    }

    private Class currentAdapter()
    {
      if ((this.adapters != null) && (this.index < this.adapters.length))
        return this.adapters[this.index];
      return null;
    }

    // Tries the current source on the main thread; failures advance to the next one.
    public void loadNext(AdRequest request)
    {
      if (!Looper.getMainLooper().equals(Looper.myLooper()))
      {
        // Off the main thread, MainThreadLoadTask re-enters loadNext on the main looper, so
        // sources are started only there.
        new Handler(Looper.getMainLooper()).post(new MainThreadLoadTask(this, request));
      }
      else
      {
        Class c = currentAdapter();
        // -8 reaches the outer listener after the last source fails, or at once for a null or
        // empty list.
        if (c == null)
          this.listener.onError(-8);
        else
          AdLoader.tryAdapter(this.context, c, request, new AdLoadCallback(this, c, request));
      }
    }
  }

  /**
   * Orders classes by descending key from the given map; classes missing from the map sort after
   * those present.
   */
  public static class AdPriorityComparator
          implements Comparator
  {
    private Map priorities;

    public int compare(Object first, Object second)
    {
      return comparePriority((Class)first, (Class)second);
    }

    public boolean equals(Object obj) {
      // No comparator, not even this one, counts as equal to it.
      return false;
    }

    public AdPriorityComparator(Map priorities) {
      this.priorities = priorities;
    }

    public int comparePriority(Class left, Class right)
    {
      if (priorities.containsKey(left))
      {
        if (priorities.containsKey(right))
        {
          double leftPriority = ((Double)priorities.get(left)).doubleValue();
          double rightPriority = ((Double)priorities.get(right)).doubleValue();
          // Returning 1 when left is smaller puts larger keys first, e.g. keys 1.5 and 1.2 order
          // as 1.5 then 1.2.
          if (leftPriority < rightPriority)
            return 1;
          return -1;
        }
        return -1;
      }
      return 1;
    }
  }
}
