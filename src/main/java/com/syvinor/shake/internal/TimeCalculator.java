/*
 * Subtracts the parsed timestamp's milliseconds from the current time; the flag is false when
 * parseTimestamp returned 0.
 */
package com.syvinor.shake.internal;

/**
 * Measures the time from an ISO timestamp (see DateUtils) to now.
 */
public final class TimeCalculator {

    public Period calculatePeriod(String timestamp) {
        long millis = DateUtils.parseTimestamp(timestamp);
        return new Period(System.currentTimeMillis() - millis, millis != 0L);
    }
}
