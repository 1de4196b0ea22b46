/*
 * Holds two long values fixed at construction and exposes them through getFirst and getSecond,
 * with no setters.
 */
package com.pelsatro.app.model.traffic;

/**
 * A pair of long values
 */
public class UsagePair {
    private long first;
    private long second;

    public UsagePair(long first, long second) {
        this.first = first;
        this.second = second;
    }

    public long getFirst() {
        return first;
    }

    public long getSecond() {
        return second;
    }
}
