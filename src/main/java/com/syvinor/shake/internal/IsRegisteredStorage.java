/*
 * Reads, writes and removes one boolean through PreferencesStore, using the same key in all three
 * methods, so changing the key in only one place would make get miss what set wrote. After
 * clear(), get returns whatever PreferencesStore gives for an absent key.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps the app-registered flag in preferences under the "is_registered" key.
 */
public final class IsRegisteredStorage implements TimestampStorage<Boolean> {
    private final Context context;

    public IsRegisteredStorage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public Boolean get() {
        return PreferencesStore.getBoolean(context, "is_registered");
    }

    @Override
    public void set(Boolean value) {
        PreferencesStore.putBoolean(context, "is_registered", value);
    }

    @Override
    public void clear() {
        PreferencesStore.remove(context, "is_registered");
    }
}
