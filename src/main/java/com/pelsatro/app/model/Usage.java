/*
 * Immutable byte tally of transmitted, received and untyped bytes, combined field by field and
 * summed for display.
 */
package com.pelsatro.app.model;

/**
 * Bytes sent and received, plus bytes known only as a total.
 */
public class Usage {
    private final long txBytes;
    private final long rxBytes;
    private final long bytes;

    public Usage(long txBytes, long rxBytes) {
        this(txBytes, rxBytes, 0);
    }

    public Usage(long txBytes, long rxBytes, long bytes) {
        this.txBytes = txBytes;
        this.rxBytes = rxBytes;
        this.bytes = bytes;
    }

    /**
     * Returns a new Usage and leaves both operands as they were; for example (10 tx, 20 rx) plus
     * (0, 0, 5) gives a total of 35.
     */
    public Usage plus(Usage other) {
        return new Usage(txBytes + other.txBytes, rxBytes + other.rxBytes, bytes + other.bytes);
    }

    public long getTotal() {
        return txBytes + rxBytes + bytes;
    }
}
