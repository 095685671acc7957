/*
 * Lets the host app change only the title of a recorded notification event. The constructor copies
 * the original's title, setTitle changes that copy and returns the editor for chaining, and build
 * assembles a fresh event from it.
 */
package com.syvinor.shake.privacy;

import androidx.annotation.Keep;

import com.syvinor.shake.internal.domain.models.NotificationEventResource;

/**
 * The editable part of a recorded notification event. build() gives a new event with the edit;
 * the timestamp is kept from the original.
 */
@Keep
public class NotificationEventEditor {
    private final NotificationEventResource event;

    private String title;

    public NotificationEventEditor(NotificationEventResource event) {
        this.event = event;
        this.title = event.getTitle();
    }

    public String getTitle() {
        return title;
    }

    public NotificationEventEditor setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Only the timestamp and the title are carried over; any other field keeps whatever the
     * no-argument constructor gives it.
     */
    public NotificationEventResource build() {
        NotificationEventResource edited = new NotificationEventResource();
        edited.setTimestamp(event.getTimestamp());
        edited.setTitle(title);
        return edited;
    }
}
