/*
 * Forwards app foreground and background notifications from a BackgroundObserver to a
 * SystemEventTracker, and registers itself as the observer's callback when start is called.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.helpers.BackgroundCallback;
import com.syvinor.shake.internal.helpers.BackgroundObserver;

public class BackgroundTracker implements BackgroundCallback {

    private final SystemEventTracker systemEventTracker;
    private final BackgroundObserver observer;

    public BackgroundTracker(SystemEventTracker systemEventTracker, BackgroundObserver observer) {
        this.systemEventTracker = systemEventTracker;
        this.observer = observer;
    }

    /**
     * Adds the callback before observing begins, so events raised as soon as observing starts
     * already reach this tracker.
     */
    public void start() {
        observer.addCallback(this);
        observer.startObserving();
    }

    @Override
    public void onAppForeground() {
        systemEventTracker.trackAppForegrounded();
    }

    @Override
    public void onAppBackground() {
        systemEventTracker.trackAppBackgrounded();
    }
}
