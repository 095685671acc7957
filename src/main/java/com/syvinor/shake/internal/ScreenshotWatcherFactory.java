/*
 * Creates a new MediaImageWatcher on each call from the stored context and its content resolver,
 * so each call also starts another handler thread.
 */
package com.syvinor.shake.internal;

import android.content.Context;

public class ScreenshotWatcherFactory {
    private final Context context;

    public ScreenshotWatcherFactory(Context context) {
        this.context = context;
    }

    public MediaImageWatcher createWatcher(MediaImageWatcher.ImageListener imageListener) {
        return new MediaImageWatcher(context, context.getContentResolver(), imageListener);
    }
}
