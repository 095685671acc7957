/*
 * Holds the text of one list row and the view type the caller chose for it, and passes the id to
 * BaseListItem; a null text fails at construction, and getViewType returns the given type
 * unchanged.
 */
package com.syvinor.shake.internal;

import kotlin.jvm.internal.Intrinsics;

/**
 * A row telling that the shake was invoked; InvokedShakeViewHolder shows its text.
 */
public final class InvokedShakeComponent extends BaseListItem {
    private final String text;
    private final int viewType;

    public InvokedShakeComponent(String text, int id, int viewType) {
        super(id);
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
        this.viewType = viewType;
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

    public final String getText() {
        return this.text;
    }
}
