package com.syvinor.shake.internal;

/**
 * A chat bubble row. failed is fixed at construction, while sent, bubbleColor and endOfGroup have
 * setters and can change on a live item. ChatBubbleViewHolder uses bubbleColor as the card
 * background color.
 */
public final class ChatMessageItem extends BaseListItem {
    private final int viewType;

    private final String messageId;
    private final String text;
    private final String time;
    private int bubbleColor;
    private kotlin.jvm.functions.Function1<? super String, kotlin.Unit> onPressed;
    private boolean failed;
    private boolean sent;
    private boolean endOfGroup;

    public ChatMessageItem(String messageId, String text, String time, int bubbleColor, boolean sent, boolean failed, boolean endOfGroup, kotlin.jvm.functions.Function1<? super String, kotlin.Unit> onPressed, int id, int viewType) {
        super(id);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(messageId, "messageId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(time, "time");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onPressed, "onPressed");
        this.messageId = messageId;
        this.text = text;
        this.time = time;
        this.bubbleColor = bubbleColor;
        this.sent = sent;
        this.failed = failed;
        this.endOfGroup = endOfGroup;
        this.onPressed = onPressed;
        this.viewType = viewType;
    }

    // Default-argument overload: each set bit in mask replaces the matching argument with its default
    public ChatMessageItem(String messageId, String text, String time, int bubbleColor, boolean sent, boolean failed, boolean endOfGroup, kotlin.jvm.functions.Function1 onPressed, int id, int viewType, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 0x80 is never tested, so onPressed is always passed through. Defaults are an empty
        // string, 0, false, -1 for id and 12 for viewType.
        this((mask & 1) != 0 ? "" : messageId, (mask & 2) != 0 ? "" : text, (mask & 4) != 0 ? "" : time, (mask & 8) != 0 ? 0 : bubbleColor,
                (mask & 0x10) != 0 ? false : sent, (mask & 0x20) != 0 ? false : failed, (mask & 0x40) != 0 ? false : endOfGroup, onPressed,
                (mask & 0x100) != 0 ? -1 : id, (mask & 0x200) != 0 ? 12 : viewType);
    }

    public final void setEndOfGroup(boolean endOfGroup) {
        this.endOfGroup = endOfGroup;
    }

    public final void setSent(boolean sent) {
        this.sent = sent;
    }

    public final void setBubbleColor(int bubbleColor) {
        this.bubbleColor = bubbleColor;
    }

    public final int getBubbleColor() {
        return this.bubbleColor;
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
     * Items built by ChatMessageItemMapper report 12.
     */
    @Override
    public int getViewType() {
        return this.viewType;
    }
}
