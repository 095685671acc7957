/*
 * Immutable value carrying a ticket id, title and message, with equality, hashing and a text form
 * over all three fields.
 */
package com.syvinor.shake.internal;

public final class ChatNotificationEvent {
    private final String ticketId;
    private final String title;
    private final String message;

    public ChatNotificationEvent(String ticketId, String title, String message) {
        // All three must be non-null, which lets hashCode call hashCode on each field without
        // checks.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ticketId, "ticketId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(title, "title");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
        this.ticketId = ticketId;
        this.title = title;
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getTicketId() {
        return this.ticketId;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChatNotificationEvent)) {
            return false;
        }
        ChatNotificationEvent other = (ChatNotificationEvent) obj;
        // Fields are compared in order, and the first difference returns false.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.ticketId, other.ticketId)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.title, other.title)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.message, other.message)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31, as (ticketId * 31 + title) * 31 + message, so
        // equal events always hash equally and swapping title and message usually changes the
        // result.
        return (((this.ticketId.hashCode() * 31) + this.title.hashCode()) * 31) + this.message.hashCode();
    }

    @Override
    public String toString() {
        // The string includes the full title and message text.
        return "ChatNotificationEvent(ticketId=" + this.ticketId + ", title=" + this.title + ", message=" + this.message + ')';
    }
}
