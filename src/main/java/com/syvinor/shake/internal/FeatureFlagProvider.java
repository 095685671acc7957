/*
 * Plain fields hold each switch, read and written through getters and setters. Five setters
 * (shaking, screenshot, right-edge pan, bubble and sensitivity) pass a real change on to the
 * InvocationManager, and the screen-recording setter passes its change to ScreenRecordingManager.
 * Both managers are wired in by package-private setters, and until that happens a change is only
 * stored.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.ShakeScreen;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager;

/**
 * The SDK's switches. By default every invocation method and every collected kind of data is on and
 * an invocation opens the home screen; screen recording is off, since it asks the user each time.
 * The host sets them through AppServices.getFeatureFlagProvider(), on the main thread: a change of
 * an invocation method's switch or of the shaking sensitivity applies to the app's screen at once.
 */
public final class FeatureFlagProvider {
    private boolean shakeEnabled = true;
    private boolean shakingEnabled = true;
    private boolean invoked = true;
    private boolean rightEdgePanEnabled = true;
    /**
     * HOME unless setDefaultScreen picks another ShakeScreen; a null given to the setter is stored
     * as it is.
     */
    private ShakeScreen defaultScreen = ShakeScreen.HOME;
    private boolean screenshotIncluded = true;
    private boolean activityHistoryEnabled = true;
    private boolean activityTrackingEnabled = true;
    private boolean consoleLogsEnabled = true;
    private boolean logsEnabled = true;
    private boolean reportingEnabled = true;
    private boolean crashDialogEnabled = true;
    private boolean silentReportDisabled = false;
    private boolean silentReportEnabled = true;
    private boolean screenRecordingEnabled = false;
    private boolean recordingActive = false;
    private boolean bubbleEnabled = true;
    /**
     * The default sits in the middle of the 1 to 1000 scale that the getter describes.
     */
    private double shakingSensitivity = 500;
    /**
     * Null until setInvocationManager runs, which every notifying setter checks for.
     */
    private InvocationManager invocations;
    /**
     * Null until setScreenRecordingManager runs, which setScreenRecordingEnabled checks for.
     */
    private ScreenRecordingManager recording;

    /**
     * The invocation methods, which hear of a change of their switches.
     */
    void setInvocationManager(InvocationManager invocations) {
        // Only classes in this package can wire the manager, since the method has package access.
        this.invocations = invocations;
    }

    /**
     * The screen recording, which hears of a change of its switch.
     */
    void setScreenRecordingManager(ScreenRecordingManager recording) {
        // Package access limits this wiring to classes in this package, like setInvocationManager.
        this.recording = recording;
    }

    /**
     * Shake as a whole: off, no screen opens and no system event is recorded.
     */
    public boolean isShakeEnabled() {
        return shakeEnabled;
    }

    public void setShakeEnabled(boolean shakeEnabled) {
        // Only stored; no listener is told of this switch.
        this.shakeEnabled = shakeEnabled;
    }

    /**
     * Invocation by shaking the device.
     */
    public boolean isShakingEnabled() {
        return shakingEnabled;
    }

    public void setShakingEnabled(boolean shakingEnabled) {
        // An unchanged value returns at once, so the invocation manager hears only real changes.
        if (this.shakingEnabled == shakingEnabled) {
            return;
        }
        this.shakingEnabled = shakingEnabled;
        if (invocations != null) {
            // onShakingChanged takes no argument, so the new value has to be stored before it
            // runs, which is why the field is set first.
            invocations.onShakingChanged();
        }
    }

    /**
     * Invocation by taking a device screenshot.
     */
    public boolean isInvoked() {
        return invoked;
    }

    public void setInvoked(boolean invoked) {
        if (this.invoked == invoked) {
            // Same guard as setShakingEnabled: repeating the current value triggers nothing.
            return;
        }
        this.invoked = invoked;
        if (invocations != null) {
            // Called after the field changes, for the same reason as in setShakingEnabled.
            invocations.onScreenshotChanged();
        }
    }

    /**
     * Invocation by a swipe in from the right screen edge.
     */
    public boolean isRightEdgePanEnabled() {
        return rightEdgePanEnabled;
    }

    public void setRightEdgePanEnabled(boolean rightEdgePanEnabled) {
        if (this.rightEdgePanEnabled == rightEdgePanEnabled) {
            // An unchanged value stops here, so onRightEdgePanChanged fires only when the value
            // flips.
            return;
        }
        this.rightEdgePanEnabled = rightEdgePanEnabled;
        if (invocations != null) {
            invocations.onRightEdgePanChanged();
        }
    }

    public ShakeScreen getDefaultScreen() {
        return defaultScreen;
    }

    public void setDefaultScreen(ShakeScreen defaultScreen) {
        // Only stored; no listener is told.
        this.defaultScreen = defaultScreen;
    }

    /**
     * Whether an invocation that opens a new ticket attaches a screenshot.
     */
    public boolean isScreenshotIncluded() {
        return screenshotIncluded;
    }

    public void setScreenshotIncluded(boolean screenshotIncluded) {
        this.screenshotIncluded = screenshotIncluded;
    }

    public boolean isActivityHistoryEnabled() {
        return activityHistoryEnabled;
    }

    public void setActivityHistoryEnabled(boolean activityHistoryEnabled) {
        this.activityHistoryEnabled = activityHistoryEnabled;
    }

    /**
     * Records the screens the user visits.
     */
    public boolean isActivityTrackingEnabled() {
        return activityTrackingEnabled;
    }

    public void setActivityTrackingEnabled(boolean activityTrackingEnabled) {
        this.activityTrackingEnabled = activityTrackingEnabled;
    }

    public boolean isConsoleLogsEnabled() {
        return consoleLogsEnabled;
    }

    public void setConsoleLogsEnabled(boolean consoleLogsEnabled) {
        this.consoleLogsEnabled = consoleLogsEnabled;
    }

    /**
     * Records the host app's custom logs.
     */
    public boolean isLogsEnabled() {
        return logsEnabled;
    }

    public void setLogsEnabled(boolean logsEnabled) {
        this.logsEnabled = logsEnabled;
    }

    /**
     * Crash and non-fatal error reporting.
     */
    public boolean isReportingEnabled() {
        return reportingEnabled;
    }

    public void setReportingEnabled(boolean reportingEnabled) {
        this.reportingEnabled = reportingEnabled;
    }

    /**
     * Asks on the next launch before a crash is reported; off, it is sent without asking.
     */
    public boolean isCrashDialogEnabled() {
        return crashDialogEnabled;
    }

    public void setCrashDialogEnabled(boolean crashDialogEnabled) {
        this.crashDialogEnabled = crashDialogEnabled;
    }

    public boolean isSilentReportDisabled() {
        return silentReportDisabled;
    }

    public void setSilentReportDisabled(boolean silentReportDisabled) {
        this.silentReportDisabled = silentReportDisabled;
    }

    public boolean isSilentReportEnabled() {
        return silentReportEnabled;
    }

    public void setSilentReportEnabled(boolean silentReportEnabled) {
        this.silentReportEnabled = silentReportEnabled;
    }

    /**
     * Keeps a screen recording running, restarted after each report that took it.
     */
    public boolean isScreenRecordingEnabled() {
        return screenRecordingEnabled;
    }

    /**
     * Turned on, the user is asked for screen capture; a refusal turns it off again.
     */
    public void setScreenRecordingEnabled(boolean screenRecordingEnabled) {
        if (this.screenRecordingEnabled == screenRecordingEnabled) {
            // A repeat of the current value returns before the manager is called, so setEnabled
            // runs only when the value flips.
            return;
        }
        this.screenRecordingEnabled = screenRecordingEnabled;
        if (recording != null) {
            // Passes the new value itself, unlike the invocation callbacks, which take none.
            recording.setEnabled(screenRecordingEnabled);
        }
    }

    /**
     * Whether a screen recording is running now.
     */
    public boolean isRecordingActive() {
        return recordingActive;
    }

    /**
     * Invocation by tapping a bubble that floats over the app's screens.
     */
    public boolean isBubbleEnabled() {
        return bubbleEnabled;
    }

    public void setBubbleEnabled(boolean bubbleEnabled) {
        if (this.bubbleEnabled == bubbleEnabled) {
            // An unchanged value returns early, and a flip calls onBubbleChanged once.
            return;
        }
        this.bubbleEnabled = bubbleEnabled;
        if (invocations != null) {
            invocations.onBubbleChanged();
        }
    }

    /**
     * How hard a shake must be, from 1 (acceleration over 12.5 m/s²) to 1000 (over 25 m/s²).
     */
    public double getShakingSensitivity() {
        return shakingSensitivity;
    }

    public void setShakingSensitivity(double shakingSensitivity) {
        // The comparison is exact: 500 and 500.0 are equal and return early, while 500.0001 counts
        // as a change and notifies.
        if (this.shakingSensitivity == shakingSensitivity) {
            return;
        }
        this.shakingSensitivity = shakingSensitivity;
        if (invocations != null) {
            invocations.onSensitivityChanged();
        }
    }
}
