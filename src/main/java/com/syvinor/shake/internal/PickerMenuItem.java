/*
 * Stores what a picker row needs and returns it unchanged through getters. No method here runs
 * onPressed or changes position after construction. The mask constructor supplies id and viewType
 * when their bits are set.
 */
package com.syvinor.shake.internal;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Menu row holding a title resource, picker items and a press action.
 */
public final class PickerMenuItem extends BaseListItem {
    private final int titleRes;
    private final List<PickerItem> items;
    private final Function0<Unit> onPressed;
    private int position;
    private final int viewType;

    @Override
    public int getViewType() {
        return this.viewType;
    }

    public PickerMenuItem(int titleRes, List<PickerItem> items, int position,
                     Function0<Unit> onPressed, int id, int viewType) {
        super(id);
        // items and onPressed must be non-null, otherwise construction throws.
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(onPressed, "onPressed");
        this.titleRes = titleRes;
        // The list is stored as given, so later changes the caller makes to it show through
        // getItems.
        this.items = items;
        this.position = position;
        this.onPressed = onPressed;
        this.viewType = viewType;
    }

    // Applies default values to the arguments flagged in mask
    public PickerMenuItem(int titleRes, List items, int position,
                     Function0 onPressed, int id, int viewType, int mask, DefaultConstructorMarker marker) {
        // Bit 16 makes id -1 and bit 32 makes viewType 2; mask 48 sets both, and other bits leave
        // these arguments as passed.
        this(titleRes, items, position, onPressed, (mask & 16) != 0 ? -1 : id, (mask & 32) != 0 ? 2 : viewType);
    }

    public final List<PickerItem> getItems() {
        return this.items;
    }

    public final Function0<Unit> getOnPressed() {
        return this.onPressed;
    }

    public final int getPosition() {
        return this.position;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }
}
