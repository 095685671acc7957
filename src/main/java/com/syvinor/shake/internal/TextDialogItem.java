/*
 * Holds a text row for a dialog list, the action to run when it is pressed and the view type the
 * list reports for it.
 */
package com.syvinor.shake.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TextDialogItem extends BaseListItem {
    private final String text;
    private final Function0<Unit> onPressed;
    private final int viewType;

    @Override
    public int getViewType() {
        return viewType;
    }

    public final String getText() {
        return text;
    }

    public final Function0<Unit> getOnPressed() {
        return onPressed;
    }

    public TextDialogItem(String list, Function0<Unit> onPressed, int baseViewType, int viewType) {
        // baseViewType goes to the superclass, while viewType is kept here for getViewType.
        super(baseViewType);
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(onPressed, "onPressed");
        this.text = list;
        this.onPressed = onPressed;
        this.viewType = viewType;
    }

    // Default-arguments constructor: arguments flagged in the mask take their default values.
    public TextDialogItem(String text, Function0 onPressed, int baseViewType, int viewType, int mask, DefaultConstructorMarker marker) {
        // Bit 4 defaults baseViewType to -1 and bit 8 defaults viewType to 22; a mask of 12
        // applies both defaults, and a mask of 0 keeps the given values.
        this(text, onPressed, (mask & 4) != 0 ? -1 : baseViewType, (mask & 8) != 0 ? 22 : viewType);
    }

}
