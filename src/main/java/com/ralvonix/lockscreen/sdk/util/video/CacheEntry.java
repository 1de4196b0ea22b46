/*
 * Pairs a cache key with a file and an optional expiry time in epoch milliseconds. A null expiry
 * means the entry never expires. The size is read from disk on each call.
 */
package com.ralvonix.lockscreen.sdk.util.video;

import java.io.File;

public class CacheEntry
{

    public CacheEntry(String key, File file)
    {
        expiresAt = null;
        this.key = key;
        this.file = file;
    }

    public CacheEntry(String key, String filePath, Long expiresAt)
    {
        this.expiresAt = null;
        this.key = key;
        file = new File(filePath);
        this.expiresAt = expiresAt;
    }

    public void setExpiresAt(long expiresAt)
    {
        this.expiresAt = Long.valueOf(expiresAt);
    }

    public boolean isExpired()
    {
        // An entry counts as expired only once the current time is strictly past expiresAt.
        return expiresAt != null && System.currentTimeMillis() > expiresAt.longValue();
    }

    public String getKey()
    {
        return key;
    }

    public Long getExpiresAt()
    {
        return expiresAt;
    }

    public File getFile()
    {
        return file;
    }

    public long getSize()
    {
        // The length is read live, so it is 0 for a file that no longer exists.
        return file.length();
    }

    private Long expiresAt;
    private String key;
    private File file;
}
