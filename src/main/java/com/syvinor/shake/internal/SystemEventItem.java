/*
 * Holds a list row for a system event: a title, a tap callback, a row id handed to BaseListItem
 * and a view type. The masked constructor fills defaults and then delegates to the four-argument
 * one.
 */
package com.syvinor.shake.internal;

public final class SystemEventItem extends BaseListItem {
    private final int viewType;
    private final kotlin.jvm.functions.Function0<kotlin.Unit> onPressed;
    private String title;

    /**
     * Bit 4 of mask replaces id with -1 and bit 8 replaces viewType with 19. The marker argument
     * is never read.
     */
    public SystemEventItem(String title, kotlin.jvm.functions.Function0 onPressed, int id, int viewType, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // For example, mask 12 yields id -1 and viewType 19 whatever was passed, while mask 0
        // keeps both arguments.
        this(title, onPressed, (mask & 4) != 0 ? -1 : id, (mask & 8) != 0 ? 19 : viewType);
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

    public final kotlin.jvm.functions.Function0<kotlin.Unit> getOnPressed() {
        return this.onPressed;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * super(id) runs before the null checks on title and onPressed; id and viewType are stored
     * exactly as given.
     */
    public SystemEventItem(String title, kotlin.jvm.functions.Function0<kotlin.Unit> onPressed, int id, int viewType) {
        super(id);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(title, "title");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onPressed, "onPressed");
        this.viewType = viewType;
        this.title = title;
        this.onPressed = onPressed;
    }
}
