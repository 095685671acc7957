/*
 * Keeps one archived flag in preferences under "is_archived" and exposes it through the
 * TimestampStorage get, set and clear calls.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class IsArchivedStorage implements TimestampStorage {
    private final Context context;

    public IsArchivedStorage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public void setArchived(boolean value) {
        PreferencesStore.putBoolean(context, "is_archived", value);
    }

    @Override
    public Boolean get() {
        return PreferencesStore.getBoolean(context, "is_archived");
    }

    @Override
    public void clear() {
        // Removes the key rather than writing false.
        PreferencesStore.remove(context, "is_archived");
    }

    /**
     * Only a Boolean is accepted: any other type throws ClassCastException, and null throws
     * NullPointerException when unboxed.
     */
    @Override
    public void set(Object object) {
        setArchived(((Boolean) object).booleanValue());
    }
}
