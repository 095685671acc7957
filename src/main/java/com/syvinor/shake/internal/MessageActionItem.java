/*
 * A list item holding a message text, an icon resource and a press action, with its id given to
 * the base item and its view type reported to whoever renders it.
 */
package com.syvinor.shake.internal;

public final class MessageActionItem extends BaseListItem {
    private final int iconRes;
    private final kotlin.jvm.functions.Function0<kotlin.Unit> onPressed;
    private final int viewType;
    private String message;

    /**
     * Bits of mask pick defaults: bit 8 makes the id -1 and bit 16 makes the view type 17, so mask
     * 24 yields id -1 and view type 17 whatever was passed.
     */
    public MessageActionItem(String message, int iconRes, kotlin.jvm.functions.Function0 onPressed, int id, int viewType, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(message, iconRes, onPressed, (mask & 8) != 0 ? -1 : id, (mask & 16) != 0 ? 17 : viewType);
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final String getMessage() {
        return this.message;
    }

    public final kotlin.jvm.functions.Function0<kotlin.Unit> getOnPressed() {
        return this.onPressed;
    }

    /**
     * Message and onPressed must be non-null; iconRes is stored without any check.
     */
    public MessageActionItem(String message, int iconRes, kotlin.jvm.functions.Function0<kotlin.Unit> onPressed, int id, int viewType) {
        super(id);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onPressed, "onPressed");
        this.viewType = viewType;
        this.message = message;
        this.iconRes = iconRes;
        this.onPressed = onPressed;
    }
}
