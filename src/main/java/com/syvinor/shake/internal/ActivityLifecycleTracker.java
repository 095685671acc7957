package com.syvinor.shake.internal;

import android.app.Activity;
import android.app.Application;

import com.syvinor.shake.internal.helpers.ActivityLifecycleAdapter;

public class ActivityLifecycleTracker extends ActivityLifecycleAdapter {
    private final Application application;
    private final ActivityEventsManager bubbleTracker;

    public ActivityLifecycleTracker(
            Application application, ActivityEventsManager bubbleTracker
    ) {
        this.application = application;
        this.bubbleTracker = bubbleTracker;
    }

    /**
     * Each call adds another registration, so calling it twice reports every activity start twice.
     */
    public void register() {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        bubbleTracker.trackActivityStart(activity);
    }
}
