/*
 * History entry for a notification that was shown, reporting NOTIFICATION as its type.
 */
package com.syvinor.shake.internal.domain.models;

/**
 * A notification the app showed.
 */
public class NotificationEventResource extends ActivityHistoryEvent {
    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, so format never prints null for a title that was never set.
     */
    private String title = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public EventType getActivityHistoryEventType() {
        return EventType.NOTIFICATION;
    }

    @Override
    public String format() {
        return getTimestamp() + " Notification: " + title;
    }
}
