/*
 * Listens to activity lifecycle callbacks and reports every activity start to the
 * ActivityEventsManager. Nothing is received until register adds this object to the Application's
 * callbacks.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.app.Application;

import com.syvinor.shake.internal.helpers.ActivityLifecycleAdapter;

public class ActivityLifecycleTracker extends ActivityLifecycleAdapter {
    private final Application application;
    private final ActivityEventsManager activityEventsManager;

    public ActivityLifecycleTracker(
            Application application, ActivityEventsManager activityEventsManager
    ) {
        this.application = application;
        this.activityEventsManager = activityEventsManager;
    }

    /**
     * Each call registers this object again, so calling it twice would report each start twice.
     */
    public void register() {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The adapter's handling runs first, then the start is forwarded to the events manager.
        super.onActivityStarted(activity);
        activityEventsManager.trackActivityStart(activity);
    }
}
