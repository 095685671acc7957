/*
 * Holds a text row that may carry a string resource id, literal text, a type passed to
 * BaseListItem and a view type. The no-argument and masked constructors fill defaults and all
 * funnel into the four-argument constructor.
 */
package com.syvinor.shake.internal;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TextComponent extends BaseListItem {

    private String text;
    private final Integer resId;
    private final int viewType;

    @Override
    public int getViewType() {
        return this.viewType;
    }

    public TextComponent() {
        // Mask 15 = 1 + 2 + 4 + 8 applies every default: resId null, empty text, type -1 and
        // viewType 0.
        this((Integer)null, (String)null, 0, 0, 15, (DefaultConstructorMarker)null);
    }

    public TextComponent(Integer resId, String text, int type, int viewType) {
        super(type);
        // text must be non-null. Use mask bit 2 to get empty text.
        Intrinsics.checkNotNullParameter(text, "text");
        this.resId = resId;
        this.text = text;
        this.viewType = viewType;
    }

    // Applies default values to the arguments flagged in mask
    public TextComponent(Integer resId, String text, int type, int viewType, int mask, DefaultConstructorMarker marker) {
        // Mask 3, for example, gives resId null and text "" but keeps the type and viewType passed
        // in.
        this((mask & 1) != 0 ? null : resId, (mask & 2) != 0 ? "" : text, (mask & 4) != 0 ? -1 : type, (mask & 8) != 0 ? 0 : viewType);
    }

    public final String getText() {
        return this.text;
    }

    public final Integer getResId() {
        return this.resId;
    }
}
