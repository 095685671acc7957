/*
 * A row keeps the int id fixed at construction, and each subclass reports its own view type.
 */
package com.syvinor.shake.internal;

/**
 * A row of a component list. The view type picks the row's view holder.
 */
public abstract class BaseListItem {
    private final int id;

    public BaseListItem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public abstract int getViewType();
}
