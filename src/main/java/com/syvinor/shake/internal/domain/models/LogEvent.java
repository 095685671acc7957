/*
 * History entry for a custom log line with its level and message, reporting LOG as its type.
 */
package com.syvinor.shake.internal.domain.models;

/**
 * A custom log line; level is the LogLevel name in upper case.
 */
public class LogEvent extends ActivityHistoryEvent {
    private static final long serialVersionUID = 1L;

    private String level;
    private String message;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public EventType getActivityHistoryEventType() {
        return EventType.LOG;
    }

    @Override
    public String format() {
        // Example: level ERROR and message Failed end the line in Log ERROR: Failed; unset fields
        // print as null.
        return getTimestamp() + " Log " + level + ": " + message;
    }
}
