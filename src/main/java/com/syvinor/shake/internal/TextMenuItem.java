/*
 * Menu list entry holding a title, a press callback and its own view type, while the base class
 * receives the type. The second constructor fills in defaults chosen by mask bits: bit 4 replaces
 * type with -1 and bit 8 replaces viewType with 23.
 */
package com.syvinor.shake.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TextMenuItem extends BaseListItem {
    private String title;
    private final Function0<Unit> onPressed;
    private final int viewType;

    @Override
    public int getViewType() {
        return this.viewType;
    }

    public TextMenuItem(String title, Function0<Unit> onPressed,
                        int type, int viewType) {
        super(type);
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(onPressed, "onPressed");
        this.title = title;
        this.onPressed = onPressed;
        this.viewType = viewType;
    }

    // Applies default values to the arguments flagged in mask
    public TextMenuItem(String title, Function0 onPressed, int type, int viewType,
                        int mask, DefaultConstructorMarker marker) {
        // Example: mask 12 gives type -1 and viewType 23, mask 4 gives type -1 with the passed
        // viewType, and mask 0 keeps both values passed in.
        this(title, onPressed, (mask & 4) != 0 ? -1 : type, (mask & 8) != 0 ? 23 : viewType);
    }

    public final String getTitle() {
        return this.title;
    }

    public final Function0<Unit> getOnPressed() {
        return this.onPressed;
    }
}
