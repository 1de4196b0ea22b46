package com.ralvonix.lockscreen.sdk.util.video;

import java.io.File;

/**
 * A null expiresAt means the entry never expires.
 */
public class CacheEntry
{

    public CacheEntry(String s, File file)
    {
        expiresAt = null;
        key = s;
        this.file = file;
    }

    public CacheEntry(String s, String s1, Long long1)
    {
        expiresAt = null;
        key = s;
        file = new File(s1);
        expiresAt = long1;
    }

    public void setExpiresAt(long l)
    {
        expiresAt = Long.valueOf(l);
    }

    public boolean isExpired()
    {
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

    /**
     * Read from disk on each call; File.length gives 0 for a missing file.
     */
    public long getSize()
    {
        return file.length();
    }

    private Long expiresAt;
    private String key;
    private File file;
}
