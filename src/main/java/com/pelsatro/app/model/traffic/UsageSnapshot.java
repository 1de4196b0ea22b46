/*
 * Records bytes transmitted and received at one timestamp, plus an enabled flag, and turns them
 * into a JSONObject. equals compares all four fields and hashCode mixes the same four, so equal
 * snapshots always hash alike.
 */
package com.pelsatro.app.model.traffic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A usage snapshot that can be serialized to JSON
 */


public class UsageSnapshot {
    private long timestamp;
    private long bytesTransmitted;
    private long bytesReceived;
    private boolean pelsatroEnabled;

    public UsageSnapshot(long timestamp, long bytesTransmitted, long bytesReceived, boolean pelsatroEnabled) {
        this.timestamp = timestamp;
        this.bytesTransmitted = bytesTransmitted;
        this.bytesReceived = bytesReceived;
        this.pelsatroEnabled = pelsatroEnabled;
    }

    /**
     * Keys are snake_case, so a snapshot (1000, 20, 30, true) gives {"timestamp":1000,
     * "bytes_transmitted":20, "bytes_received":30, "pelsatro_enabled":true}; renaming a key
     * changes the output format.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("timestamp", timestamp)
                .put("bytes_transmitted", bytesTransmitted)
                .put("bytes_received", bytesReceived)
                .put("pelsatro_enabled", pelsatroEnabled);
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof returns false for null and for any other type before a cast is tried, so
        // those inputs never throw.
        return obj instanceof UsageSnapshot
                && timestamp == ((UsageSnapshot) obj).getTimestamp()
                && bytesTransmitted == ((UsageSnapshot) obj).getBytesTransmitted()
                && bytesReceived == ((UsageSnapshot) obj).getBytesReceived()
                && pelsatroEnabled == ((UsageSnapshot) obj).isPelsatroEnabled();
    }

    /**
     * XORs the three longs, truncates the result to int, then flips the low bit when the flag is
     * true; for example 1 ^ 2 ^ 4 = 7, giving 6 when enabled and 7 when not.
     */
    @Override
    public int hashCode() {
        // Built from the same four fields as equals.
        return (int) (timestamp ^ bytesTransmitted ^ bytesReceived) ^ (pelsatroEnabled ? 1 : 0);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getBytesTransmitted() {
        return bytesTransmitted;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public boolean isPelsatroEnabled() {
        return pelsatroEnabled;
    }
}
