/*
 * Relays three activity lifecycle events from the application to an InvocationLifecycleObserver. A
 * resumed, paused or destroyed activity goes to onResumed, onPaused or onDestroyed. Nothing
 * arrives until register() adds this object to the application's callbacks. After that, every
 * activity of the app is passed on, with no filtering here. The adapter superclass is also called
 * for each of these events, so whatever it does still runs beside the observer.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.app.Application;

import com.syvinor.shake.internal.helpers.ActivityLifecycleAdapter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards destroyed, paused and resumed callbacks to the observer. Other callbacks go only to the
 * adapter.
 */
public final class InvocationLifecycleTracker extends ActivityLifecycleAdapter {
    private final Application application;
    private final InvocationLifecycleObserver invocationLifecycleObserver;

    /**
     * Both arguments are checked before they are stored, so a null fails at construction rather
     * than on the first callback.
     */
    public InvocationLifecycleTracker(Application application,
                                     InvocationLifecycleObserver invocationLifecycleObserver) {
        super();
        Intrinsics.checkParameterIsNotNull(application, "application");
        Intrinsics.checkParameterIsNotNull(invocationLifecycleObserver,
                "invocationLifecycleObserver");
        this.application = application;
        this.invocationLifecycleObserver = invocationLifecycleObserver;
    }

    /**
     * Callbacks arrive only after this is called.
     */
    public final void register() {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        // On destroy, the observer runs before super. On pause and resume it runs after super.
        invocationLifecycleObserver.onDestroyed(activity);
        super.onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        super.onActivityPaused(activity);
        invocationLifecycleObserver.onPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        super.onActivityResumed(activity);
        invocationLifecycleObserver.onResumed(activity);
    }
}
