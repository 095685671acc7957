/*
 * Holds the data for one list row that shows a list of identified items, along with a no-argument
 * attach callback and four callbacks that take an item index. Nothing here renders or decides
 * anything; a view holder reads the callbacks through the getters and invokes them with a
 * position, while setItems swaps the list when the contents change. The id goes to BaseListItem,
 * and getViewType reports the stored viewType, which is 4 when the defaulting constructor leaves
 * it out.
 */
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
public final class FileListItem extends BaseListItem {
    /**
     * Not final, because setItems replaces it. getItems hands out this same reference, so if the
     * list is mutable, a caller that changes the returned list changes the row's contents.
     */
    private List<? extends IdentifiedItem> items;
    private final Function0<Unit> onAttachPressed;
    private final Function1<Integer, Unit> onImagePressed;
    private final Function1<Integer, Unit> onOtherPressed;
    private final Function1<Integer, Unit> onRemovePressed;
    private final Function1<Integer, Unit> onVideoPressed;
    /**
     * Fixed at construction and returned unchanged by getViewType, so every row built through the
     * defaulting constructor without a type reports 4.
     */
    private final int viewType;

    /**
     * Default-argument constructor. Mask bit 64 puts -1 in the seventh argument and bit 128 puts 4
     * in the eighth, and the six leading arguments pass through by position.
     */
    public FileListItem(List items, Function0 onAttachPressed, Function1 onRemovePressed, Function1 onVideoPressed, Function1 onImagePressed, Function1 onOtherPressed, int id, int viewType, int mask, DefaultConstructorMarker marker) {
        this(items, onAttachPressed, onRemovePressed, onVideoPressed, onImagePressed, onOtherPressed, (mask & 64) != 0 ? -1 : id, (mask & 128) != 0 ? 4 : viewType);
    }

    /**
     * Swaps in a new list. The old one is not copied or merged.
     */
    public final void setItems(List<? extends IdentifiedItem> list) {
        // A null list throws here before the field is touched, so the previous list stays in
        // place.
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
        // The cast only changes the static element type; no element is checked or converted, which
        // holds because every element is already an IdentifiedItem.
        return (List<IdentifiedItem>) this.items;
    }

    public final Function0<Unit> getOnAttachPressed() {
        return this.onAttachPressed;
    }

    public final Function1<Integer, Unit> getOnImagePressed() {
        return this.onImagePressed;
    }

    public final Function1<Integer, Unit> getOnOtherPressed() {
        return this.onOtherPressed;
    }

    public final Function1<Integer, Unit> getOnRemovePressed() {
        return this.onRemovePressed;
    }

    public final Function1<Integer, Unit> getOnVideoPressed() {
        return this.onVideoPressed;
    }

    /**
     * Only items is null-checked, so every callback may be null. The parameters run
     * onRemovePressed, onVideoPressed, onImagePressed, onOtherPressed, which differs from the field
     * order.
     */
    public FileListItem(List<? extends IdentifiedItem> items, Function0<Unit> onAttachPressed, Function1<? super Integer, Unit> onRemovePressed, Function1<? super Integer, Unit> onVideoPressed, Function1<? super Integer, Unit> onImagePressed, Function1<? super Integer, Unit> onOtherPressed, int id, int viewType) {
        // The defaulting constructor passes -1 here when its id is left out.
        super(id);
        // Java requires super(id) to run first, so the null check comes after it, but a null list
        // still throws before any field is set.
        Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
        this.onAttachPressed = onAttachPressed;
        // Each cast narrows a Function1<? super Integer, Unit> to Function1<Integer, Unit> so the
        // getters can return one concrete type; a function that accepts any supertype of Integer
        // also accepts an Integer.
        this.onRemovePressed = (Function1<Integer, Unit>) onRemovePressed;
        this.onVideoPressed = (Function1<Integer, Unit>) onVideoPressed;
        this.onImagePressed = (Function1<Integer, Unit>) onImagePressed;
        this.onOtherPressed = (Function1<Integer, Unit>) onOtherPressed;
        this.viewType = viewType;
    }
}
