/*
 * Keeps an in-memory map of cache entries mirrored as one JSON string in preferences under
 * VIDEO_CACHE. Each key maps to an object holding local_file_path and expired_at. The map is read
 * once, at construction; addEntry and removeExpired then write each change to both the map and the
 * stored JSON. getInstance gives a process-wide cache limited to 10 entries, 150 MiB and a
 * one-hour lifetime. isFull judges capacity from the entry count and from the current on-disk
 * length of each file.
 */
package com.ralvonix.lockscreen.sdk.util.video;

import android.content.Context;
import android.text.format.DateUtils;

import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.ralvonix.lockscreen.sdk.common.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCache
{
    /**
     * maxEntries and maxSize default to 0 and maxAge to null. A cache built with maxEntries 0
     * always reports full, and one without withMaxAge stores entries with no expiry.
     */
    public static class Builder
    {

        public Context context;
        public int maxEntries;
        public int maxSize;
        public Long maxAge;

        public Builder withMaxAge(long maxAge)
        {
            this.maxAge = Long.valueOf(maxAge);
            return this;
        }

        public Builder withMaxEntries(int maxEntries)
        {
            this.maxEntries = maxEntries;
            return this;
        }

        public Builder withMaxSize(int maxSize)
        {
            this.maxSize = maxSize;
            return this;
        }

        public VideoCache build()
        {
            return new VideoCache(this);
        }

        public Builder(Context context)
        {
            this.context = context;
            maxAge = null;
        }
    }


    /**
     * Copies the limits first and then loads persisted entries through the builder's context, so
     * that context must already be set.
     */
    public VideoCache(Builder builder)
    {
        context = builder.context;
        maxSize = builder.maxSize;
        maxEntries = builder.maxEntries;
        maxAge = builder.maxAge;
        entries = loadEntries();
    }

    /**
     * Lazily created with no synchronization. The size cap 0x9600000 is 157,286,400 bytes (150
     * MiB), and the max age is one hour.
     */
    public static VideoCache getInstance(Context context)
    {
        if (instance == null)
        {
            instance = (new Builder(context)).withMaxEntries(10).withMaxSize(0x9600000).withMaxAge(DateUtils.HOUR_IN_MILLIS).build();
        }
        return instance;
    }

    /**
     * Rebuilds the map from the stored JSON. Any key whose value lacks a field or is not an object
     * throws JSONException and is skipped, but it is not removed from storage.
     */
    public Map loadEntries()
    {
        JSONObject cacheJson = readCacheJson(context);
        Iterator iterator = cacheJson.keys();
        HashMap loaded = new HashMap();
        // The loop ends only through the break, once every key has been read.
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            String key = (String)iterator.next();
            try
            {
                JSONObject entryJson = cacheJson.getJSONObject(key);
                String filePath = entryJson.getString("local_file_path");
                Long expiresAt = (Long)entryJson.get("expired_at");
                loaded.put(key, new CacheEntry(key, filePath, expiresAt));
            }
            catch (JSONException e) { }
        } while (true);
        return loaded;
    }

    public boolean isFull()
    {
        // The count test uses >=, so with the default limit of 10 the cache is full at 10 entries
        // whatever their size. The size test is strict: exactly maxSize bytes is not yet full.
        if (entries.size() >= maxEntries || totalSize() > (long)maxSize)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * A blank or missing preference yields an empty object. Unparsable text is also wiped, so
     * later reads start empty instead of failing again.
     */
    public JSONObject readCacheJson(Context context)
    {
        String stored = PrefsHelper.getStringOrDefault(context, "VIDEO_CACHE", "");
        JSONObject cacheJson;
        if (StringUtils.isBlank(stored))
        {
            cacheJson = new JSONObject();
        } else
        {
            try
            {
                cacheJson = new JSONObject(stored);
            }
            catch (JSONException e)
            {
                PrefsHelper.putString(context, "VIDEO_CACHE", "");
                return new JSONObject();
            }
        }
        return cacheJson;
    }

    /**
     * With a maxAge set, any expiry already on the entry is overwritten with now plus maxAge; for
     * example, one added at time t with a one-hour limit expires at t + 3,600,000 ms. The entry is
     * persisted before it is put in the map, and an existing key is replaced in both.
     */
    public void addEntry(CacheEntry entry)
    {
        if (maxAge != null)
        {
            entry.setExpiresAt(System.currentTimeMillis() + maxAge.longValue());
        }
        saveEntry(entry.getKey(), entry.getFile().getAbsolutePath(), entry.getExpiresAt());
        entries.put(entry.getKey(), entry);
    }

    /**
     * Sums the current disk lengths of all mapped files, so the total reflects files that grew,
     * shrank or vanished after being added.
     */
    private long totalSize()
    {
        long size = 0L;
        for (Iterator iterator = entries.entrySet().iterator(); iterator.hasNext();)
        {
            size += ((CacheEntry)((Map.Entry)iterator.next()).getValue()).getSize();
        }

        return size;
    }

    public CacheEntry getEntry(String key)
    {
        return (CacheEntry)entries.get(key);
    }

    public boolean fileExists(File file)
    {
        return file.exists();
    }

    public boolean deleteFile(File file)
    {
        return file.delete();
    }

    /**
     * Drops entries whose file is gone. For an expired entry it deletes the file and drops the
     * entry only if the delete succeeded; otherwise the entry stays for the next pass.
     */
    public void removeExpired()
    {
        Iterator iterator = entries.values().iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            CacheEntry entry = (CacheEntry)iterator.next();
            if (!fileExists(entry.getFile()))
            {
                removeEntry(entry.getKey());
                // Removing through the iterator keeps iteration over the values view valid while
                // the map shrinks.
                iterator.remove();
            } else
            if (entry.isExpired() && deleteFile(entry.getFile()))
            {
                removeEntry(entry.getKey());
                iterator.remove();
            }
        } while (true);
    }

    /**
     * Read-modify-write of the whole preference: the entry replaces any earlier one under the same
     * key, and a JSONException simply leaves the stored JSON unchanged apart from rewriting it.
     */
    private void saveEntry(String key, String filePath, Long expiresAt)
    {
        JSONObject cacheJson = readCacheJson(context);
        try
        {
            JSONObject entryJson = new JSONObject();
            entryJson.put("local_file_path", filePath);
            entryJson.put("expired_at", expiresAt);
            cacheJson.put(key, entryJson);
        }
        catch (JSONException e) { }
        PrefsHelper.putString(context, "VIDEO_CACHE", cacheJson.toString());
    }

    /**
     * Same read-modify-write as saveEntry; removing a key that is absent just rewrites the JSON
     * unchanged.
     */
    private void removeEntry(String key)
    {
        JSONObject cacheJson = readCacheJson(context);
        cacheJson.remove(key);
        PrefsHelper.putString(context, "VIDEO_CACHE", cacheJson.toString());
    }

    private static VideoCache instance;
    private Context context;
    private Map entries;
    private int maxEntries;
    private Long maxAge;
    private int maxSize;
}
