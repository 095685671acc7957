/*
 * Locks an activity to whatever rotation it has when register runs.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Keeps the activity of the screenshot mark-up in the orientation it opened in: a rotation would
 * recreate the screen and lose the strokes not yet submitted.
 */
public final class ActivityRegistrar {

    private ActivityRegistrar() {
    }

    /**
     * SCREEN_ORIENTATION_LOCKED fixes the current rotation for this activity only; other
     * activities keep their own setting.
     */
    public static void register(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }
}
