/*
 * Stores server experiment assignments and their metadata as JSON strings in preferences and reads
 * them back on demand. fetchExperiments runs ExperimentFetchTask on a new thread, and its handler
 * saves both and records the time whenever non-empty data arrives. refreshExperimentsIfStale uses
 * that time to fetch again after six hours. Each read parses the stored JSON again, and
 * getExperimentValue also reports what it read through the API client's trackMetric.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;

import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.Clock;
import com.pelsatro.client.api.ApiClient;
import com.pelsatro.client.device.store.DataMap;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperimentManager {
    public interface ExperimentFetchListener {
        void onComplete();
    }

    public static void fetchExperiments(final Context ctx) {
        fetchExperiments(ctx, null);
    }

    public static void fetchExperiments(final Context ctx, final ExperimentFetchListener listener) {
        // A null context starts no thread.
        if (ctx != null) {
            new Thread(new ExperimentFetchTask(ctx, listener)).start();
        }
    }

    public static void refreshExperimentsIfStale(Context ctx) {
        long lastUpdate = PreferencesStore.getLong(ctx, "com.pelsatro.app.USER_EXPERIMENT_DATA_LAST_UPDATED", 0L);

        // 21,600,000 ms is six hours. The timestamp moves only when non-empty data is saved, so
        // after an empty response each call fetches again.
        if (Clock.getInstance().now() - lastUpdate > 21600000L) {
            fetchExperiments(ctx);
        }
    }

    public static void saveExperimentMetadata(Context ctx, DataMap experiments) {
        if (experiments != null) {
            Map dataMap = experiments.getExtras();

            // A missing or empty extras map leaves the earlier metadata in place.
            if (dataMap != null && !dataMap.isEmpty()) {
                PreferencesStore.putString(ctx, "com.pelsatro.app.USER_EXPERIMENT_METADATA", new JSONObject(dataMap).toString());
            }
        }
    }

    public static void saveExperimentData(Context ctx, DataMap experiments) {
        // don't overwrite with empty values
        if (experiments != null && !experiments.isEmpty()) {
            PreferencesStore.putString(ctx, "com.pelsatro.app.USER_EXPERIMENT_DATA", experiments.toJson().toString());
            PreferencesStore.putLong(ctx, "com.pelsatro.app.USER_EXPERIMENT_DATA_LAST_UPDATED", Clock.getInstance().now());
        }
    }

    public static DataMap getExperimentData(Context ctx) {
        if (ctx == null) {
            return null;
        }

        String experimentStr = PreferencesStore.getString(ctx, "com.pelsatro.app.USER_EXPERIMENT_DATA", "");

        // When nothing parsable is stored, the JSONException branch returns an empty map.
        try {
            return new DataMap(new JSONObject(experimentStr));
        } catch (JSONException e) {
            return new DataMap();
        }
    }

    public static boolean hasExperimentData(Context ctx) {
        DataMap dataMap = getExperimentData(ctx);

        return dataMap != null && !dataMap.isEmpty();
    }

    public static Integer getExperimentValue(Context ctx, String name) {
        return getExperimentValueCaching(ctx, name, true);
    }

    public static boolean isExperimentEnabled(Context ctx, String name) {
        // Enabled means a value above zero; like getExperimentValue, this also reports the value.
        return getExperimentValue(ctx, name) > 0;
    }

    /**
     * When cache is true, the value read is sent through trackMetric; when false, it is only read.
     */
    public static Integer getExperimentValueCaching(Context ctx, String name, boolean cache) {
        Integer value = readExperimentValueFromData(ctx, name);

        if (cache) {
            pushExperimentValue(ctx, name, value);
        }

        return value;
    }

    private static Integer readExperimentValueFromData(Context ctx, String name) {
        DataMap dataMap = getExperimentData(ctx);

        // The map is null only for a null context, and that reads as 0.
        return dataMap == null ? Integer.valueOf(0) : dataMap.getInt(name);
    }

    private static void pushExperimentValue(Context ctx, String name, Integer value) {
        ApiClient client = ApiHelper.getClient(ctx);

        // With no client the value is still returned, just not reported.
        if (client != null) {
            client.trackMetric(name, value);
        }
    }

    /**
     * Returns null when no metadata is stored, it does not parse, or name has no JSON object under
     * it.
     */
    public static JSONObject getExperimentMetadata(Context ctx, String name) {
        JSONObject metaObj = null;

        String experimentMetadata = PreferencesStore.getString(ctx, "com.pelsatro.app.USER_EXPERIMENT_METADATA", null);

        if (experimentMetadata != null) {
            try {
                JSONObject allExperimentMeta = new JSONObject(experimentMetadata);

                metaObj = allExperimentMeta.getJSONObject(name);
            } catch (JSONException e) {
            }
        }

        return metaObj;
    }

    public static Object getExperimentMetadataValue(Context ctx, String name, String key, Class klass, Object defaultValue) {
        JSONObject metaObj = getExperimentMetadata(ctx, name);

        Object value = defaultValue;

        // The default is returned when the key is missing or its value is not of klass, e.g. a
        // string stored where Integer.class is asked for.
        if (metaObj != null && metaObj.has(key)) {
            try {
                value = klass.cast(metaObj.get(key));
            } catch (ClassCastException | JSONException e) {
            }
        }

        return value;
    }
}
