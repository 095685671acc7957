/*
 * Holds the view for a single tappable tile and routes a tap anywhere on it to a no-argument
 * callback given at bind time; it needs no position and keeps no fields.
 */
package com.syvinor.shake.internal;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The "add attachment" tile at the end of the attachment strip; the whole tile takes the click.
 */
public final class FilesButtonViewHolder extends RecyclerView.ViewHolder {

    public FilesButtonViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * A null listener makes a tap do nothing.
     */
    public final void bind(Function0<Unit> listener) {
        ShakeExtensionsKt.setOnSafeClickListener(this.itemView, it -> {
            if (listener != null) {
                listener.invoke();
            }
            // The click handler is a Function1<View, Unit>, so it must return Unit even though
            // nothing reads the result.
            return Unit.INSTANCE;
        });
    }
}
