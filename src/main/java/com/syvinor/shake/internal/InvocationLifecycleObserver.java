/*
 * Tracks whether one of the SDK's own activities is in front and hands control back when that
 * screen goes away. onResumed marks Shake active for those screens only. onDestroyed, when a Shake
 * screen is finishing, runs onInvocationEnded, which clears the flag and resumes the shake
 * manager. Nothing clears the flag on pause, so it stays set until an invocation ends.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.widget.Toast;

import com.syvinor.shake.R;

/**
 * Follows a Shake invocation on the activity lifecycle: Shake is active while one of the SDK's
 * screens is up; the invocation ends when that screen finishes or when the crash dialog is
 * answered.
 */
public class InvocationLifecycleObserver {

    /**
     * Null until setShakeManager is called, and onInvocationEnded calls resume on it without a
     * check, so it must be set before any Shake screen finishes.
     */
    private ShakeManager shakeManager;

    /**
     * The invocation methods, paused while a Shake screen is up: they resume when the invocation
     * ends.
     */
    public void setShakeManager(ShakeManager shakeManager) {
        this.shakeManager = shakeManager;
    }

    public void onResumed(Activity activity) {
        if (isShakeScreen(activity)) {
            AppContextProvider.setShakeActive(true);
        }
    }

    public void onPaused(Activity activity) {
        // Shake stays active while its screen is paused, e.g. behind the share chooser.
    }

    public void onDestroyed(Activity activity) {
        // A screen destroyed only to be recreated, e.g. on rotation, does not end the invocation.
        if (isShakeScreen(activity) && activity.isFinishing()) {
            onInvocationEnded(activity);
        }
    }

    public void onInvocationEnded(Activity activity) {
        AppContextProvider.setShakeActive(false);
        shakeManager.resume();
    }

    public void showSentMessage(Activity activity) {
        Toast.makeText(activity, R.string.shake_sdk_report_sent, Toast.LENGTH_SHORT).show();
    }

    private boolean isShakeScreen(Activity activity) {
        // A plain string-prefix test on the class name: com.syvinor.shake.ui.Foo matches, and so
        // does any class whose name merely begins with those characters.
        return activity.getClass().getName().startsWith("com.syvinor.shake");
    }
}
