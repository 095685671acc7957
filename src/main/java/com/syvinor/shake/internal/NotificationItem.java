/*
 * A list row holding a title, a press callback and a view type, with its id passed to
 * BaseListItem. The six-argument constructor takes a bit mask and swaps in a default id and view
 * type before delegating to the four-argument one.
 */
package com.syvinor.shake.internal;

/**
 * A notification row. Its view type is fixed at construction.
 */
public final class NotificationItem extends BaseListItem {

    private final int viewType;
    private final kotlin.jvm.functions.Function0<kotlin.Unit> onPressed;
    private String title;

    // Uses id -1 and view type 20 where the matching mask bit is set.
    public NotificationItem(String title, kotlin.jvm.functions.Function0 onPressed, int id, int viewType, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // For example, a defaultsMask of 12 applies both defaults, and 4 replaces only the id.
        this(title, onPressed, (defaultsMask & 4) != 0 ? -1 : id, (defaultsMask & 8) != 0 ? 20 : viewType);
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
     * Nothing here checks title or onPressed, so either may be stored as null.
     */
    public NotificationItem(String title, kotlin.jvm.functions.Function0<kotlin.Unit> onPressed, int id, int viewType) {
        super(id);

        this.title = title;
        this.onPressed = onPressed;
        this.viewType = viewType;
    }

}
