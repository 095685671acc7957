package com.syvinor.shake.internal;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * List item holding a replaceable item list and optional callbacks that receive an item index.
 */
public final class ChoiceListItem extends BaseListItem {
    private List<? extends IdentifiedItem> items;
    private final Function0<Unit> onDone;
    private final Function1<Integer, Unit> onEdit;
    private final Function1<Integer, Unit> onMove;
    private final Function1<Integer, Unit> onSelect;
    private final Function1<Integer, Unit> onDelete;
    private final int viewType;

    /**
     * Default-argument constructor. Mask bit 64 puts -1 in the seventh argument and bit 128 puts 4
     * in the eighth, and the six leading arguments pass through by position.
     */
    public ChoiceListItem(List list, Function0 function0, Function1 function1, Function1 function12, Function1 function13, Function1 function14, int i, int i2, int i3, DefaultConstructorMarker defaultConstructorMarker) {
        this(list, function0, function1, function12, function13, function14, (i3 & 64) != 0 ? -1 : i, (i3 & 128) != 0 ? 4 : i2);
    }

    /**
     * Swaps in a new list. The old one is not copied or merged.
     */
    public final void setItems(List<? extends IdentifiedItem> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.items = list;
    }

    @Override // com.syvinor.shake.internal.BaseListItem
    public int getViewType() {
        return this.viewType;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public final List<IdentifiedItem> getItems() {
        return (List<IdentifiedItem>) this.items;
    }

    public final Function0<Unit> getOnDone() {
        return this.onDone;
    }

    public final Function1<Integer, Unit> getOnEdit() {
        return this.onEdit;
    }

    public final Function1<Integer, Unit> getOnMove() {
        return this.onMove;
    }

    public final Function1<Integer, Unit> getOnSelect() {
        return this.onSelect;
    }

    public final Function1<Integer, Unit> getOnDelete() {
        return this.onDelete;
    }

    /**
     * Only items is null-checked, so every callback may be null. The parameters run onSelect,
     * onDelete, onEdit, onMove, which differs from the field order.
     */
    public ChoiceListItem(List<? extends IdentifiedItem> items, Function0<Unit> onDone, Function1<? super Integer, Unit> onSelect, Function1<? super Integer, Unit> onDelete, Function1<? super Integer, Unit> onEdit, Function1<? super Integer, Unit> onMove, int i, int i2) {
        super(i);
        Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
        this.onDone = onDone;
        this.onSelect = (Function1<Integer, Unit>) onSelect;
        this.onDelete = (Function1<Integer, Unit>) onDelete;
        this.onEdit = (Function1<Integer, Unit>) onEdit;
        this.onMove = (Function1<Integer, Unit>) onMove;
        this.viewType = i2;
    }
}
