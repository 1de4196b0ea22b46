/*
 * Reports, for each stored CPI click, whether its package is installed and whether a process with
 * that exact name is running, and keeps a per-click counter. reportCpiTracking reads all clicks
 * from CpiClickStore and builds two lookup sets once per call: installed package names from
 * PackageManager, and running process names from the command lines under /proc. It then sends one
 * event per click through ApiHelper. A click still not installed has its count raised, an
 * installed one has it reset to 0, and a click whose count has reached 3 is deleted instead of
 * reported.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pelsatro.app.R;
import com.pelsatro.app.database.CpiClickStore;
import com.pelsatro.app.database.CpiClickStore.CpiClick;
import com.pelsatro.app.util.ApiHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class CpiTrackingHelper {

    private static final String TAG = CpiTrackingHelper.class.getSimpleName();

    public static void reportCpiTracking(Context context) {

        CpiClickStore clickStore = CpiClickStore.getInstance(context);

        ArrayList<CpiClick> clicks = clickStore.getAllClicks();

        // With no clicks, both the package query and the /proc scan are skipped.
        if (!clicks.isEmpty()) {

            HashSet<String> packageNames = getInstalledPackageNames(context);
            HashSet<String> processNames = getRunningProcessNames();

            for (CpiClick click : clicks) {
                // Worked case: a click stored with count 2 that is still missing is reported and
                // raised to 3, and on the next call it meets this test and is deleted without
                // another report.
                if (click.getCount() >= 3) {
                    clickStore.deleteClick(click);
                } else {
                    boolean isInstalled = packageNames.contains(click.getPackageName());
                    String installedStatusText = getInstalledStatusText(context, isInstalled);
                    // Running means an exact match between the package name and a trimmed command
                    // line, so a process whose name carries any suffix after the package name does
                    // not count.
                    String runningStatusText = getRunningStatusText(context, processNames.contains(click.getPackageName()));

                    // Event order: tracking key, package name, installed text, running text.
                    String[] eventParams = {context.getString(R.string.k2_cpi_tracking), click.getPackageName(), installedStatusText, runningStatusText};

                    // The event is sent for every click under the limit, installed or not; only
                    // the stored count differs afterwards.
                    ApiHelper.sendStrings(context, eventParams);

                    if (!isInstalled) {
                        click.increment();
                        clickStore.updateClick(click);
                    } else {
                        // Resetting to 0 keeps an installed click in the store, so it is reported
                        // on every call and never reaches the delete limit while it stays
                        // installed.
                        click.setCount(0);
                        clickStore.updateClick(click);

                    }
                }
            }

        }

    }

    /**
     * Returns a set so that each click is checked by a hash lookup instead of a list scan.
     */
    private static HashSet<String> getInstalledPackageNames(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        HashSet<String> result = new HashSet<String>();

        for (ApplicationInfo packageInfo : packages) {
            result.add(packageInfo.packageName);
        }
        return result;
    }

    /**
     * Collects one name per process that could be read; processes whose cmdline read returns null
     * are left out.
     */
    private static HashSet<String> getRunningProcessNames() {
        HashSet<String> result = new HashSet<String>();

        ArrayList<Integer> processIds = listProcessIds();

        for (Integer processId : processIds) {
            String processinfo = readProcessCmdline(processId);

            // An empty cmdline file, as kernel threads have, makes readLine return null.
            if (processinfo != null) {
                // trim strips characters up to and including space from both ends, which removes
                // the NUL bytes cmdline uses after each argument, so a single-argument name
                // compares equal to a package name.
                result.add(processinfo.trim());
            }
        }

        return result;
    }

    // numeric directory names under /proc are process ids
    private static ArrayList<Integer> listProcessIds() {
        File proc = new File("/proc");
        File[] files = proc.listFiles();

        ArrayList<Integer> processIds = new ArrayList<Integer>();

        for (File f : files) {
            // Only directories count; plain files under /proc are ignored.
            if (f.isDirectory()) {
                try {
                    // Non-numeric entries such as self fail to parse and are skipped.
                    processIds.add(Integer.parseInt(f.getName()));
                } catch (NumberFormatException nfe) {
                    continue;
                }
            }
        }

        return processIds;
    }

    /**
     * Returns null when the file is gone, for example when the process exited after listing, or
     * when reading fails; both cases are logged.
     */
    private static String readProcessCmdline(Integer processId) {
        String processCmdlineFilename = String.format(Locale.getDefault(), "/proc/%d/cmdline", processId);

        String cmdLineString = null;

        BufferedReader cmdLineReader;
        try {
            cmdLineReader = new BufferedReader(new FileReader(processCmdlineFilename));
            cmdLineString = cmdLineReader.readLine();
            cmdLineReader.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        return cmdLineString;
    }

    /**
     * Picks one of two localized strings for the third event parameter.
     */
    private static String getInstalledStatusText(Context context, boolean isInstalled) {

        return (isInstalled)
                ? context.getString(R.string.k4_cpi_tracking_installed)
                : context.getString(R.string.k4_cpi_tracking_not_installed);
    }

    /**
     * Picks one of two localized strings for the fourth event parameter.
     */
    private static String getRunningStatusText(Context context, boolean isRunning) {

        return (isRunning)
                ? context.getString(R.string.k5_cpi_tracking_running)
                : context.getString(R.string.k5_cpi_tracking_not_running);
    }
}
