/*
 * Turns an elapsed time into a short label, truncating at each unit step rather than rounding.
 */
package com.syvinor.shake.internal;

/**
 * Time passed since a ticket's last activity, shown on its row: "Now" under a minute, then whole
 * minutes, hours, days or weeks ("5m", "3h", "2d", "4w"). An unknown time shows as "".
 */
public final class Period {
    private final long elapsedMillis;
    /**
     * When false, elapsedMillis is ignored.
     */
    private final boolean known;

    public Period(long elapsedMillis, boolean known) {
        this.elapsedMillis = elapsedMillis;
        this.known = known;
    }

    @Override
    public String toString() {
        if (!known) return "";
        // Integer division truncates: 119 minutes gives "1h", 13 days gives "1w", and a negative
        // elapsed time gives "Now".
        long minutes = elapsedMillis / 60_000L;
        if (minutes < 1) return "Now";
        if (minutes < 60) return minutes + "m";
        long hours = minutes / 60;
        if (hours < 24) return hours + "h";
        long days = hours / 24;
        if (days < 7) return days + "d";
        return (days / 7) + "w";
    }
}
