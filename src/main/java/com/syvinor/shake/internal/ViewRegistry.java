/*
 * Collects views through add and returns the ones still alive through getViews. Both methods lock
 * the same instance, so calls from different threads do not interleave.
 */
package com.syvinor.shake.internal;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Views the host app marked private. They are held weakly, so a registered view can still be
 * collected with its screen.
 */
public class ViewRegistry {
    private final List<WeakReference<View>> views = new ArrayList<>();

    public synchronized void add(View view) {
        // There is no duplicate check, so a view added twice is returned twice.
        views.add(new WeakReference<>(view));
    }

    /**
     * @return the registered views still alive
     */
    public synchronized List<View> getViews() {
        // Returns a new list on every call, so callers may change it without touching the
        // registry.
        List<View> alive = new ArrayList<>();
        for (WeakReference<View> reference : views) {
            View view = reference.get();
            if (view != null) {
                alive.add(view);
            }
        }
        return alive;
    }
}
