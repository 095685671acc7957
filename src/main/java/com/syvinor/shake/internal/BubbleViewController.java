/*
 * Holds the current activity and bubble view and exposes them through a MotionController that
 * attaches, detaches, moves and updates the bubble. setActivityRef must be called first, because
 * every controller method reads the shared activityRef field. matchesState creates and attaches
 * the BubbleView; the other methods act on that stored view, so it should run before setListener,
 * isEnabled or applyState.
 */
package com.syvinor.shake.internal;

import android.app.Activity;

import com.syvinor.shake.internal.view.BubbleView;

import java.lang.ref.WeakReference;

public class BubbleViewController {
    private WeakReference<Activity> activityRef;
    private BubbleView bubbleView;

    public void setActivityRef(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    public MotionController createController() {
        return new MotionController() {
            @Override
            public void reset() {
                if (activityRef != null && bubbleView != null) {
                    bubbleView.detach(activityRef.get());
                }
            }

            @Override
            public boolean matchesState(boolean welcomeShown, boolean bubbleShown, boolean isOnboarding) {
                // Builds a new BubbleView on every call and replaces the stored one; the previous
                // view is not detached here, so reset should come before a second call.
                if (activityRef != null && !activityRef.get().isFinishing()) {
                    bubbleView = new BubbleView(activityRef.get(), welcomeShown, bubbleShown, isOnboarding);
                    bubbleView.attach(activityRef.get());
                    return bubbleView.isAttached();
                }
                return false;
            }

            @Override
            public void setListener(BubbleView.Listener listener) {
                if (bubbleView != null) {
                    bubbleView.setListener(listener);
                }
            }

            @Override
            public void onMove(float xFraction, float yFraction) {
                if (activityRef != null) {
                    PreferencesStore.putFloat(activityRef.get(), "bubble_x_percent", xFraction);
                    PreferencesStore.putFloat(activityRef.get(), "bubble_y_percent", yFraction);
                }
            }

            @Override
            public boolean isEnabled() {
                if (activityRef != null && bubbleView != null) {
                    return bubbleView.isAttached();
                }
                return false;
            }

            @Override
            public void applyState(boolean bubbleShown, boolean shakeEnabled, boolean screenShotEnabled) {
                // bubbleView is used without a check, so matchesState must have created it before
                // this call.
                bubbleView.updateState(bubbleShown, shakeEnabled, screenShotEnabled);
            }
        };
    }
}
