/*
 * Holds one ticket row for a list: ticket id, title, subtitle, time, optional screenshot, read
 * state and a press callback. It also carries a list id handed to BaseListItem and a view type
 * reported by getViewType. Only screenshot may be null, because the constructor rejects null for
 * the other object arguments.
 */
package com.syvinor.shake.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TicketItem extends BaseListItem {
    private String screenshot;

    public final String getTicketId() {
        return ticketId;
    }

    private String ticketId;

    public final String getTitle() {
        return title;
    }

    private String title;

    public final String getSubtitle() {
        return subtitle;
    }

    private String subtitle;

    public final String getTime() {
        return time;
    }

    private String time;

    public final boolean isRead() {
        return read;
    }

    private boolean read;
    private Function1<? super String, Unit> onPressed;
    private final int viewType;

    @Override
    public int getViewType() {
        return this.viewType;
    }

    public final String getScreenshot() {
        return this.screenshot;
    }

    /**
     * Narrows the stored callback's wildcard type so that callers can pass a String directly.
     */
    public final Function1<String, Unit> getOnPressed() {
        return (Function1<String, Unit>) this.onPressed;
    }

    public TicketItem(String ticketId, String title, String subtitle, String time, String screenshot, boolean read, Function1<? super String, Unit> onPressed, int id, int viewType) {
        super(id);
        Intrinsics.checkNotNullParameter(ticketId, "ticketId");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(subtitle, "subtitle");
        Intrinsics.checkNotNullParameter(time, "time");
        Intrinsics.checkNotNullParameter(onPressed, "onPressed");
        this.ticketId = ticketId;
        this.title = title;
        this.subtitle = subtitle;
        this.time = time;
        this.screenshot = screenshot;
        this.read = read;
        this.onPressed = onPressed;
        this.viewType = viewType;
    }

    public TicketItem(String ticketId, String title, String subtitle, String time, String screenshot, boolean read, Function1 onPressed, int id, int viewType, int mask, DefaultConstructorMarker marker) {
        // Only mask bits 32, 128 and 256 are read. Bit 32 makes read true, 128 replaces id with
        // the hash of title followed by time, and 256 sets viewType to 8. Example: title "A" and
        // time "B" with bit 128 give "AB".hashCode() = 65*31 + 66 = 2081.
        this(ticketId, title, subtitle, time, screenshot, (mask & 32) != 0 ? true : read, onPressed, (mask & 128) != 0 ? Intrinsics.stringPlus(title, time).hashCode() : id, (mask & 256) != 0 ? 8 : viewType);
    }
}
