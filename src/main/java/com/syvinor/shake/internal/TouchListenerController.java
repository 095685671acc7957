/*
 * Holds one RightEdgeSwipeDetector and a weak reference to the current activity. It hands out
 * ActivityTouchController objects that install or remove the detector as the activity's decor view
 * touch listener. Every controller shares the same detector and reads activityRef at call time, so
 * setActivity also affects controllers created earlier.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class TouchListenerController {
    private final RightEdgeSwipeDetector touchDetector;
    private WeakReference<Activity> activityRef;

    public TouchListenerController(Context context) {
        touchDetector = new RightEdgeSwipeDetector(context);
    }

    public void setActivity(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    public ActivityTouchController createTouchController() {
        return new ActivityTouchController() {
            @Override
            public void disableTouchListener() {
                // Does nothing until setActivity has been called, or once the activity is gone.
                Activity activity = activityRef != null ? activityRef.get() : null;
                if (activity != null) {
                    // Clearing removes whatever touch listener the decor view holds, not only this
                    // detector.
                    activity.getWindow().getDecorView().setOnTouchListener(null);
                }
            }

            @Override
            public void enableTouchListener() {
                Activity activity = activityRef != null ? activityRef.get() : null;
                if (activity != null) {
                    // The listener goes on the activity current at this call; a later setActivity
                    // does not move it.
                    activity.getWindow().getDecorView().setOnTouchListener(touchDetector);
                }
            }

            @Override
            public void setTouchCallback(RightEdgeSwipeDetector.Listener handler) {
                // The detector is shared, so this replaces the listener for every controller.
                touchDetector.setListener(handler);
            }
        };
    }

}
