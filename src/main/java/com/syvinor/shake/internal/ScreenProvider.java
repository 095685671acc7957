/*
 * Holds a weak reference to the current activity, set from outside. From it, the class reports
 * whether AndroidUtils.isShakeActivity accepts that activity and what the activity's simple class
 * name is. A null reference and a reference whose activity has been collected are both treated as
 * no activity.
 */
package com.syvinor.shake.internal;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ScreenProvider {

    public ScreenProvider() {

    }

    private WeakReference<Activity> currentActivity;

    public final WeakReference<Activity> getCurrentActivity() {
        return this.currentActivity;
    }

    public final void setCurrentActivity(WeakReference<Activity> activity) {
        this.currentActivity = activity;
    }

    public final boolean isShakeActivityVisible() {
        Activity activity = currentActivity != null ? currentActivity.get() : null;
        return AndroidUtils.isShakeActivity(activity);
    }

    public final String getCurrentScreenName() {
        Activity activity = currentActivity != null ? currentActivity.get() : null;
        if (activity != null) {
            Class<? extends Activity> activityClass = activity.getClass();
            if (activityClass != null) {
                return activityClass.getSimpleName();
            }
        }
        // Returned when there is no activity, for instance between a pause and the next resume.
        return "";
    }
}
