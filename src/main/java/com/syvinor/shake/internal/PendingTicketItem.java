/*
 * List row data for a ticket: title, time text and screenshot path, with an id passed to
 * BaseListItem and a view type returned by getViewType. The first constructor fills id and
 * viewType from a bit mask before calling the second.
 */
package com.syvinor.shake.internal;

public final class PendingTicketItem extends BaseListItem {
    private final int viewType;
    private String screenshot;
    private String time;
    private String title;

    /**
     * Because the id comes only from title and time, two rows with equal title and time get equal
     * ids.
     */
    public PendingTicketItem(String title, String time, String screenshot, int id, int viewType, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 8 derives the id from the hash of title + time plus one. Bit 16 sets viewType
        // to 10.
        this(title, time, screenshot, (mask & 8) != 0 ? kotlin.jvm.internal.Intrinsics.stringPlus(title, time).hashCode() + 1 : id, (mask & 16) != 0 ? 10 : viewType);
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

    public final String getScreenshot() {
        return this.screenshot;
    }

    public final String getTime() {
        return this.time;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Only title and time are checked for null; screenshot is stored as given.
     */
    public PendingTicketItem(String title, String time, String screenshot, int id, int viewType) {
        // The id goes to BaseListItem; this class keeps no copy of it.
        super(id);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(title, "title");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(time, "time");
        this.viewType = viewType;
        this.title = title;
        this.time = time;
        this.screenshot = screenshot;
    }
}
