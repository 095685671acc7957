/*
 * History entry for one console line, reporting CONSOLE_LOG as its type.
 */
package com.syvinor.shake.internal.domain.models;

/**
 * One line of the app's console (logcat) output, as read.
 */
public class ConsoleLogEvent extends ActivityHistoryEvent {
    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, so format prints an empty message rather than null until a message is set.
     */
    private String message = "";

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public EventType getActivityHistoryEventType() {
        return EventType.CONSOLE_LOG;
    }

    @Override
    public String format() {
        return getTimestamp() + " Console: " + message;
    }
}
