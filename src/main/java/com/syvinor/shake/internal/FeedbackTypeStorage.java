/*
 * Reads, writes and removes one integer preference through PreferencesStore behind the
 * TimestampStorage get, set and clear contract. Nothing is cached here: each call goes straight to
 * the store with the held context and the same key, so a set or clear shows in the next get.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps the id of the last chosen feedback type in preferences under the "feedback_type" key. 0
 * means none was chosen.
 */
public final class FeedbackTypeStorage implements TimestampStorage<Integer> {
    private final Context context;

    public FeedbackTypeStorage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public Integer get() {
        return PreferencesStore.getInt(context, "feedback_type");
    }

    @Override
    public void set(Integer value) {
        PreferencesStore.putInt(context, "feedback_type", value);
    }

    @Override
    public void clear() {
        PreferencesStore.remove(context, "feedback_type");
    }
}
