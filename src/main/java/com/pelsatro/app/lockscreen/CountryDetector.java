/*
 * Finds the device's two-letter country and keeps it in a static field and a stored preference.
 * getCountry tries the field first, then the preference, and only then asks the telephony service.
 * That service is read from the SIM, then the network, and only when READ_PHONE_STATE is granted.
 * Each telephony lookup and each changed override is reported through ApiHelper. getCountryCode
 * turns the country into a value from a resource array and throws UnsupportedCountry when the
 * array has no entry for it.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.pelsatro.app.R;
import com.pelsatro.app.exceptions.UnsupportedCountry;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.ByteFormat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CountryDetector {

    /**
     * In-memory copy shared by getCountry and setCountry; null means nothing loaded yet, while an
     * empty string means a lookup found no country.
     */
    private static String countryCode = null;

    public static String getLanguage() {
        if (RegionHelper.isChinaDistribution())
            return Locale.CHINA.getLanguage();
        else
            return Locale.getDefault().getLanguage();
    }

    public static boolean isIndia(Context context) {
        return "IN".equals(getCountry(context));
    }

    public static void setCountry(Context context, String newCountry) {
        // Read before overwriting so the old value can be compared; on a first call this can
        // itself trigger a telephony lookup and its report.
        String lastCountry = getCountry(context);
        countryCode = newCountry;
        PreferencesStore.putString(context, "com.pelsatro.app.COUNTRY", newCountry);

        // Only a real change is reported, e.g. stored "IN" replaced by "ID" sends both codes,
        // while setting "IN" again sends nothing.
        if(lastCountry != null && !lastCountry.equals(newCountry)) {
            ApiHelper.sendStrings(
                    context,
                    context.getString(R.string.k2_country_override),
                    lastCountry,
                    newCountry
            );
        }
    }

    public static String getCountry(Context context) {
        String result;

        if(countryCode != null) {
            result = countryCode;
        } else {
            // A stored empty string from an earlier failed lookup is reused as is, so the
            // telephony lookup is not retried once anything is stored.
            String cachedCountryCode = PreferencesStore.getString(context, "com.pelsatro.app.COUNTRY", null);
            if(cachedCountryCode != null) {
                countryCode = cachedCountryCode;
                result = countryCode;
            } else {
                CountrySource countrySource = CountrySource.NONE;

                // Without the permission the telephony step is skipped and the source stays NONE.
                if(android.support.v4.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = getTelephonyManager(context);
                    countryCode = telephonyManager.getSimCountryIso();
                    countrySource = CountrySource.SIM;
                    // A blank SIM answer falls back to the network operator's country, and the
                    // reported source changes to match.
                    if(ByteFormat.isBlank(countryCode)) {
                        countryCode = telephonyManager.getNetworkCountryIso();
                        countrySource = CountrySource.NETWORK;
                    }
                }

                // Covers a null or blank answer and the no-permission case, so the code below
                // never sees null.
                if (ByteFormat.isBlank(countryCode)) {
                    countryCode = "";
                    countrySource = CountrySource.NONE;
                }

                // Locale.US keeps casing independent of the device language, so "in" always
                // becomes "IN" and matches isIndia and the map keys.
                countryCode = countryCode.toUpperCase(Locale.US);
                PreferencesStore.putString(context, "com.pelsatro.app.COUNTRY", countryCode);

                ApiHelper.sendStrings(
                        context,
                        context.getString(R.string.k2_country_lookup),
                        countrySource.toString(),
                        countryCode);
                result = countryCode;
            }
        }

        return result;
    }

    public static String getCountryCode(Context context) throws UnsupportedCountry {
        String result;

        String country = getCountry(context);

        // No country gives an empty result instead of an exception.
        if(ByteFormat.isBlank(country)) {
            result = "";
        } else {
            // The map is rebuilt from resources on every call.
            Map<String, String> languageMap = loadCountryMap(context);

            if(!languageMap.containsKey(country)) {
                throw new UnsupportedCountry(country);
            } else {
                result = languageMap.get(country);
            }
        }

        return result;
    }

    private static Map<String, String> loadCountryMap(Context context) {
        Map<String, String> countryMap = new HashMap<>();
        if (context != null) {
            // Each entry must hold a comma; the second part, trimmed and uppercased, is the key
            // and the first part the value, e.g. "abc, in" maps "IN" to "abc". A null context
            // yields an empty map.
            String[] countryCodes = context.getResources().getStringArray(R.array.country_codes);
            for (String countryCode : countryCodes) {
                String[] parts = countryCode.split(",");
                countryMap.put(parts[1].trim().toUpperCase(Locale.US), parts[0]);
            }
        }
        return countryMap;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Which lookup supplied the country; its name is sent with the lookup report.
     */
    public enum CountrySource {
        SIM,
        NETWORK,
        NONE
    }

}
