/*
 * Watches the shared external images collection for changes through a ScreenshotObserver that is
 * given the ImageListener; register and unregister attach and detach that one observer.
 */
package com.syvinor.shake.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

public class MediaImageWatcher {
    private final ContentObserver observer;
    private final ContentResolver contentResolver;

    public MediaImageWatcher(Context context, ContentResolver contentResolver, ImageListener imageListener) {
        // Each watcher starts its own named HandlerThread, and the observer's callbacks run on
        // that thread's looper, off the main thread.
        HandlerThread handlerThread = new HandlerThread("ShootWatch");
        handlerThread.start();

        Handler handler = new Handler(handlerThread.getLooper());
        this.contentResolver = contentResolver;
        observer = new ScreenshotObserver(context, handler, contentResolver, imageListener);
    }

    public void register() {
        // Passing true also delivers changes to entries under the collection URI, not just to the
        // URI itself.
        contentResolver.registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true,
                observer);
    }

    public void unregister() {
        contentResolver.unregisterContentObserver(observer);
    }

    public interface ImageListener {
        void onNewImage(String path);
    }
}
