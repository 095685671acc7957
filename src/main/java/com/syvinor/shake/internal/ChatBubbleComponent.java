/*
 * A chat message list item that carries text, a time, a view type and two display flags that can
 * be changed after creation. The flag setters let a list adjust grouping after the items are
 * built. The mask constructor fills in defaults for the arguments whose bits are set, and the
 * no-argument constructor uses it with every bit set.
 */
package com.syvinor.shake.internal;

public final class ChatBubbleComponent extends BaseListItem {
    private final String text;
    private final String time;
    private final int viewType;
    // selected: the bubble ends its group, so its corner is rounded; expanded: the last message,
    // so its time is shown.
    private boolean selected;
    private boolean expanded;

    public final void setLastMessage(boolean expanded) {
        this.expanded = expanded;
    }

    public final void setEndOfGroup(boolean selected) {
        this.selected = selected;
    }

    public final boolean isTimeVisible() {
        return expanded;
    }

    public final boolean isCornerRounded() {
        return selected;
    }

    public final String getText() {
        return text;
    }

    public final String getTime() {
        return time;
    }

    public ChatBubbleComponent(String text, String time, boolean selected, boolean expanded, int id, int viewType) {
        super(id);

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(time, "time");

        this.text = text;
        this.time = time;
        this.selected = selected;
        this.expanded = expanded;
        this.viewType = viewType;
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

    public ChatBubbleComponent(String text, String time, boolean selected, boolean expanded, int id, int viewType, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Each mask bit replaces one argument with a default: 1 text "", 2 time "", 4 selected
        // false, 8 expanded false, 16 id -1, 32 view type 13.
        this((mask & 1) != 0 ? "" : text, (mask & 2) != 0 ? "" : time, (mask & 4) != 0 ? false : selected, (mask & 8) != 0 ? false : expanded, (mask & 16) != 0 ? -1 : id, (mask & 32) != 0 ? 13 : viewType);
    }

    public ChatBubbleComponent() {
        // Mask 63 sets all six bits, giving text "", time "", both flags false, id -1 and view
        // type 13.
        this(null, null, false, false, 0, 0, 63, null);
    }
}
