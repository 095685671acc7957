/*
 * Keeps ScreenProvider pointed at whichever activity is currently resumed by listening to the
 * application's activity lifecycle. Nothing is tracked until registerCallbacks has been called.
 * After that, each resume stores a weak reference to the resumed activity and each pause clears
 * it, so between a pause and the next resume the provider holds null.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.app.Application;

import com.syvinor.shake.internal.helpers.ActivityLifecycleAdapter;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityTracker extends ActivityLifecycleAdapter {

    private final Application application;
    private final ScreenProvider screenProvider;

    public ActivityTracker(final Application application, final ScreenProvider screenProvider) {
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(screenProvider, "screenProvider");

        this.application = application;
        this.screenProvider = screenProvider;
    }

    public void registerCallbacks() {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        screenProvider.setCurrentActivity(null);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // A weak reference does not by itself keep the activity from being garbage collected, so
        // readers must still handle get() returning null.
        screenProvider.setCurrentActivity(new WeakReference<>(activity));
    }

}
