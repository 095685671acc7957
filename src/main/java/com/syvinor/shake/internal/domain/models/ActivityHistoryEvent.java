/*
 * Base of every history entry. It holds the timestamp string, makes each subclass report its
 * EventType and log line, and supplies the natural order.
 */
package com.syvinor.shake.internal.domain.models;

import java.io.Serializable;

/**
 * One entry of a report's activity history. Events sort by their ISO-8601 timestamp string, so
 * the natural order is oldest first; a null timestamp sorts before any other.
 */
public abstract class ActivityHistoryEvent implements Comparable<ActivityHistoryEvent>, Serializable {
    /**
     * Stays at 1 so that streams written earlier still read after compatible field changes;
     * changing it makes stored events unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * One constant per kind of entry; each subclass always returns the same one.
     */
    public enum EventType {
        NETWORK_REQUEST,
        SYSTEM,
        VIEW_CONTROLLER_HISTORY,
        LOG,
        NOTIFICATION,
        TOUCH,
        CONSOLE_LOG
    }

    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public abstract EventType getActivityHistoryEventType();

    /**
     * One line of the exported activity history log: the timestamp, then the event's own text.
     */
    public abstract String format();

    @Override
    public int compareTo(ActivityHistoryEvent other) {
        // Example: two null timestamps compare as equal, a null one against a set one gives -1,
        // and two set ones compare character by character.
        if (timestamp == null) {
            return other.timestamp == null ? 0 : -1;
        }
        if (other.timestamp == null) {
            return 1;
        }
        return timestamp.compareTo(other.timestamp);
    }
}
