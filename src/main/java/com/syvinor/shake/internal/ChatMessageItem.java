package com.syvinor.shake.internal;

/**
 * A chat bubble row. failed is fixed at construction, while sent, state and endOfGroup have
 * setters and can change on a live item. ChatBubbleViewHolder uses state as the card background
 * color.
 */
public final class ChatMessageItem extends BaseListItem {
    private final int position;

    private final String messageId;
    private final String text;
    private final String time;
    private int state;
    private kotlin.jvm.functions.Function1<? super String, kotlin.Unit> onPressed;
    private boolean failed;
    private boolean sent;
    private boolean endOfGroup;

    public ChatMessageItem(String messageId, String text, String time, int state, boolean sent, boolean failed, boolean endOfGroup, kotlin.jvm.functions.Function1<? super String, kotlin.Unit> onPressed, int layoutRes, int position) {
        super(layoutRes);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(messageId, "messageId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(time, "time");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onPressed, "onPressed");
        this.messageId = messageId;
        this.text = text;
        this.time = time;
        this.state = state;
        this.sent = sent;
        this.failed = failed;
        this.endOfGroup = endOfGroup;
        this.onPressed = onPressed;
        this.position = position;
    }

    // Default-argument overload: each set bit in mask replaces the matching argument with its default
    public ChatMessageItem(String messageId, String text, String time, int state, boolean sent, boolean failed, boolean endOfGroup, kotlin.jvm.functions.Function1 onPressed, int layoutRes, int position, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 0x80 is never tested, so onPressed is always passed through. Defaults are an empty
        // string, 0, false, -1 for layoutRes and 12 for position.
        this((mask & 1) != 0 ? "" : messageId, (mask & 2) != 0 ? "" : text, (mask & 4) != 0 ? "" : time, (mask & 8) != 0 ? 0 : state,
                (mask & 0x10) != 0 ? false : sent, (mask & 0x20) != 0 ? false : failed, (mask & 0x40) != 0 ? false : endOfGroup, onPressed,
                (mask & 0x100) != 0 ? -1 : layoutRes, (mask & 0x200) != 0 ? 12 : position);
    }

    public final void setEndOfGroup(boolean endOfGroup) {
        this.endOfGroup = endOfGroup;
    }

    public final void setSent(boolean sent) {
        this.sent = sent;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final int getState() {
        return this.state;
    }

    public final String getMessageId() {
        return this.messageId;
    }

    public final kotlin.jvm.functions.Function1<String, kotlin.Unit> getOnPressed() {
        return (kotlin.jvm.functions.Function1<String, kotlin.Unit>) this.onPressed;
    }

    public final boolean isEndOfGroup() {
        return this.endOfGroup;
    }

    public final boolean isFailed() {
        return this.failed;
    }

    public final boolean isSent() {
        return this.sent;
    }

    public final String getText() {
        return this.text;
    }

    public final String getTime() {
        return this.time;
    }

    /**
     * position is returned as the view type, so items built by ChatMessageItemMapper report 12.
     */
    @Override
    public int getViewType() {
        return this.position;
    }
}
