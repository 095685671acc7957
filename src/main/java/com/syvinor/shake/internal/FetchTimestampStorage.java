/*
 * Reads, writes and removes one long preference through PreferencesStore behind the
 * TimestampStorage get, set and clear contract. No value is held in memory; each call reaches the
 * store with the held context and the same key, so get reflects the latest set or clear.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps the time of the last ticket sync in preferences under the "tickets_fetch_timestamp" key.
 * 0 means no sync yet.
 */
public final class FetchTimestampStorage implements TimestampStorage<Long> {
    private final Context context;

    public FetchTimestampStorage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public Long get() {
        return PreferencesStore.getLong(context, "tickets_fetch_timestamp");
    }

    @Override
    public void set(Long value) {
        PreferencesStore.putLong(context, "tickets_fetch_timestamp", value);
    }

    @Override
    public void clear() {
        PreferencesStore.remove(context, "tickets_fetch_timestamp");
    }
}
