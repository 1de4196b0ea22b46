package com.ralvonix.lockscreen.sdk.util.video;

import android.content.Context;

import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.ralvonix.lockscreen.sdk.common.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entries are kept both in memory and as JSON under the VIDEO_CACHE preference; each write
 * re-reads the stored JSON.
 */
public class VideoCache
{
    public static class Builder
    {

        public Context context;
        public int maxEntries;
        public int maxSize;
        public Long maxAge;

        public Builder withMaxAge(long l)
        {
            maxAge = Long.valueOf(l);
            return this;
        }

        public Builder withMaxEntries(int i)
        {
            maxEntries = i;
            return this;
        }

        public Builder withMaxSize(int i)
        {
            maxSize = i;
            return this;
        }

        public VideoCache build()
        {
            return new VideoCache(this);
        }

        public Builder(Context context1)
        {
            context = context1;
            maxAge = null;
        }
    }


    /**
     * Loads stored entries at construction, so preferences must be readable here.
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
     * MiB), and the max age 0x36ee80 is 3,600,000 ms (one hour).
     */
    public static VideoCache getInstance(Context context1)
    {
        if (instance == null)
        {
            instance = (new Builder(context1)).withMaxEntries(10).withMaxSize(0x9600000).withMaxAge(0x36ee80L).build();
        }
        return instance;
    }

    /**
     * Entries missing a field are skipped rather than failing the whole load.
     */
    public Map loadEntries()
    {
        JSONObject jsonobject = readCacheJson(context);
        Iterator iterator = jsonobject.keys();
        HashMap hashmap = new HashMap();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            String s = (String)iterator.next();
            try
            {
                JSONObject jsonobject1 = jsonobject.getJSONObject(s);
                String s1 = jsonobject1.getString("local_file_path");
                Long long1 = (Long)jsonobject1.get("expired_at");
                hashmap.put(s, new CacheEntry(s, s1, long1));
            }
            catch (JSONException jsonexception) { }
        } while (true);
        return hashmap;
    }

    /**
     * Full once the entry count reaches the limit or the summed file sizes exceed maxSize; the
     * sizes are re-read from disk on each call.
     */
    public boolean isFull()
    {
        if (entries.size() >= maxEntries || totalSize() > (long)maxSize)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Unparseable stored JSON is wiped and treated as empty, so a corrupt value cannot keep
     * failing later reads.
     */
    public JSONObject readCacheJson(Context context1)
    {
        String s = PrefsHelper.getStringOrDefault(context1, "VIDEO_CACHE", "");
        JSONObject jsonobject;
        if (StringUtils.isBlank(s))
        {
            jsonobject = new JSONObject();
        } else
        {
            try
            {
                jsonobject = new JSONObject(s);
            }
            catch (JSONException jsonexception)
            {
                PrefsHelper.putString(context1, "VIDEO_CACHE", "");
                return new JSONObject();
            }
        }
        return jsonobject;
    }

    /**
     * A configured maxAge overrides any expiry already on the entry; without one the entry keeps
     * its own value, possibly null.
     */
    public void addEntry(CacheEntry cacheentry)
    {
        if (maxAge != null)
        {
            cacheentry.setExpiresAt(System.currentTimeMillis() + maxAge.longValue());
        }
        saveEntry(cacheentry.getKey(), cacheentry.getFile().getAbsolutePath(), cacheentry.getExpiresAt());
        entries.put(cacheentry.getKey(), cacheentry);
    }

    private long totalSize()
    {
        long l = 0L;
        for (Iterator iterator = entries.entrySet().iterator(); iterator.hasNext();)
        {
            l += ((CacheEntry)((java.util.Map.Entry)iterator.next()).getValue()).getSize();
        }

        return l;
    }

    public CacheEntry getEntry(String s)
    {
        return (CacheEntry)entries.get(s);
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
     * Entries whose file is gone are dropped. Expired entries are dropped only if their file was
     * deleted; otherwise they stay for the next prune.
     */
    public void removeExpired()
    {
        java.util.Iterator iterator = entries.values().iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            CacheEntry cacheentry = (CacheEntry)iterator.next();
            if (!fileExists(cacheentry.getFile()))
            {
                removeEntry(cacheentry.getKey());
                // Removal goes through the iterator so the ongoing iteration over entries stays
                // valid.
                iterator.remove();
            } else
            if (cacheentry.isExpired() && deleteFile(cacheentry.getFile()))
            {
                removeEntry(cacheentry.getKey());
                iterator.remove();
            }
        } while (true);
    }

    /**
     * Merges into the stored JSON rather than serializing the in-memory map.
     */
    private void saveEntry(String s, String s1, Long long1)
    {
        JSONObject jsonobject1 = readCacheJson(context);
        try
        {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("local_file_path", s1);
            jsonobject.put("expired_at", long1);
            jsonobject1.put(s, jsonobject);
        }
        catch (JSONException jsonexception) { }
        PrefsHelper.putString(context, "VIDEO_CACHE", jsonobject1.toString());
    }

    private void removeEntry(String s)
    {
        JSONObject jsonobject = readCacheJson(context);
        jsonobject.remove(s);
        PrefsHelper.putString(context, "VIDEO_CACHE", jsonobject.toString());
    }

    private static VideoCache instance;
    private Context context;
    private Map entries;
    private int maxEntries;
    private Long maxAge;
    private int maxSize;
}
