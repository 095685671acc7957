/*
 * Wraps a list item and an optional callback as a one-argument click function; the clicked view is
 * ignored and the item is passed to the callback.
 */
package com.syvinor.shake.internal;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ItemClickListener extends Lambda implements Function1 {
    final Function1<ListDialogItem, Unit> listener;
    final ListDialogItem item;

    public final void onClick(View it) {
        Intrinsics.checkNotNullParameter(it, "it");
        Function1<ListDialogItem, Unit> listener = this.listener;
        // A null listener makes the click do nothing.
        if (listener != null) {
            listener.invoke(this.item);
        }
    }

    @Override
    public Object invoke(Object view) {
        // The argument must be a View, or the cast throws.
        this.onClick((View)view);
        return Unit.INSTANCE;
    }

    ItemClickListener(Function1<? super ListDialogItem, Unit> listener, ListDialogItem item) {
        super(1);
        this.listener = (Function1<ListDialogItem, Unit>) listener;
        this.item = item;
    }
}
