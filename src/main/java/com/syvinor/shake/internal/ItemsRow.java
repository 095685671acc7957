/*
 * A list row that carries a list of panel items and reports its own view type, with its id passed
 * up to the base item.
 */
package com.syvinor.shake.internal;

import java.util.List;

public final class ItemsRow extends BaseListItem {
    private final List<PanelItem> items;
    private final int viewType;

    /**
     * Bits of mask pick defaults: bit 2 uses the list's hash code as the id and bit 4 sets the
     * view type to 9, so mask 6 ignores both passed values.
     */
    public ItemsRow(List items, int id, int viewType, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(items, (mask & 2) != 0 ? items.hashCode() : id, (mask & 4) != 0 ? 9 : viewType);
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

    public final List<PanelItem> getItems() {
        return this.items;
    }

    public ItemsRow(List<PanelItem> items, int id, int viewType) {
        super(id);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(items, "items");
        this.viewType = viewType;
        this.items = items;
    }
}
