package com.syvinor.shake.internal;

public final class TimeHeaderItem extends BaseListItem {
    private final int viewType;
    private String subtitle;
    private String time;
    private String title;

    public TimeHeaderItem(String title, String time, String subtitle, int id, int viewType, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 8 derives the id from the hash of l_2.m(title, time) plus one. Bit 16 sets viewType
        // to 10.
        this(title, time, subtitle, (mask & 8) != 0 ? kotlin.jvm.internal.Intrinsics.stringPlus(title, time).hashCode() + 1 : id, (mask & 16) != 0 ? 10 : viewType);
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getTime() {
        return this.time;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Only title and time go through l_2.e; subtitle is stored as given.
     */
    public TimeHeaderItem(String title, String time, String subtitle, int id, int viewType) {
        super(id);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(title, "title");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(time, "time");
        this.viewType = viewType;
        this.title = title;
        this.time = time;
        this.subtitle = subtitle;
    }
}
