/*
 * Records activity starts as ActivityEvent rows in a ShakeDao store and reads them back.
 * trackActivityStart first checks a feature flag. It then skips activities whose class sits under
 * this code's own package tree and writes the event on a cached thread pool, so the caller never
 * waits on the store. getActivityEvents reads the store directly on the calling thread.
 */
package com.syvinor.shake.internal;

import android.app.Activity;

import com.syvinor.shake.internal.domain.models.ActivityEvent;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivityEventsManager {

    /**
     * The cached pool makes threads as needed and each insert is its own task, so two inserts
     * issued close together have no fixed order.
     */
    private final ExecutorService executor;
    private final ShakeDao activityStore;
    private final FeatureFlagProvider featureFlagProvider;

    public ActivityEventsManager(ShakeDao activityStore, FeatureFlagProvider featureFlagProvider) {
        this.activityStore = activityStore;
        this.featureFlagProvider = featureFlagProvider;
        executor = Executors.newCachedThreadPool();
    }

    public List<ActivityEvent> getActivityEvents() {
        return activityStore.getActivityEvents();
    }

    public void trackActivityStart(Activity activity) {
        if (!featureFlagProvider.isActivityTrackingEnabled()) {
            return;
        }

        String canonicalName = activity.getComponentName().getClassName();
        if (canonicalName.startsWith("com.syvinor.shake")) {
            return;
        }
        // Keeps only the simple class name: "a.b.MainActivity" splits on literal dots into three
        // parts and "MainActivity" is stored.
        String[] components = canonicalName.split("[.]");
        String className = components[components.length - 1];

        ActivityEvent event = new ActivityEvent();
        event.setActivity(className);
        event.setMethod("onStart");
        // The timestamp is taken when the call is made, not when the background insert runs.
        event.setTimestamp(DateUtils.formatNow());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                activityStore.insertActivityEvent(event);
            }
        });
    }
}
