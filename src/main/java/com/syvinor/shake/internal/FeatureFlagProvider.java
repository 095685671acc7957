package com.syvinor.shake.internal;

import com.syvinor.shake.ShakeScreen;

/**
 * The SDK's switches. By default every invocation method and every collected kind of data is on and
 * an invocation opens the home screen; screen recording is off, since it asks the user each time.
 */
public final class FeatureFlagProvider {
    private boolean shakeEnabled = true;
    private boolean shakingEnabled = true;
    private boolean invoked = true;
    private boolean rightEdgePanEnabled = true;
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
    private double shakingSensitivity = 500;

    /**
     * Shake as a whole: off, no screen opens and no system event is recorded.
     */
    public boolean isShakeEnabled() {
        return shakeEnabled;
    }

    /**
     * Invocation by shaking the device.
     */
    public boolean isShakingEnabled() {
        return shakingEnabled;
    }

    /**
     * Invocation by taking a device screenshot.
     */
    public boolean isInvoked() {
        return invoked;
    }

    /**
     * Invocation by a swipe in from the right screen edge.
     */
    public boolean isRightEdgePanEnabled() {
        return rightEdgePanEnabled;
    }

    public ShakeScreen getDefaultScreen() {
        return defaultScreen;
    }

    /**
     * Whether an invocation that opens a new ticket attaches a screenshot.
     */
    public boolean isScreenshotIncluded() {
        return screenshotIncluded;
    }

    public boolean isActivityHistoryEnabled() {
        return activityHistoryEnabled;
    }

    /**
     * Records the screens the user visits.
     */
    public boolean isActivityTrackingEnabled() {
        return activityTrackingEnabled;
    }

    public boolean isConsoleLogsEnabled() {
        return consoleLogsEnabled;
    }

    /**
     * Records the host app's custom logs.
     */
    public boolean isLogsEnabled() {
        return logsEnabled;
    }

    /**
     * Crash and non-fatal error reporting.
     */
    public boolean isReportingEnabled() {
        return reportingEnabled;
    }

    /**
     * Asks on the next launch before a crash is reported; off, it is sent without asking.
     */
    public boolean isCrashDialogEnabled() {
        return crashDialogEnabled;
    }

    public boolean isSilentReportDisabled() {
        return silentReportDisabled;
    }

    public boolean isSilentReportEnabled() {
        return silentReportEnabled;
    }

    /**
     * Keeps a screen recording running, restarted after each report that took it.
     */
    public boolean isScreenRecordingEnabled() {
        return screenRecordingEnabled;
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

    /**
     * How hard a shake must be, from 1 (acceleration over 12.5 m/s²) to 1000 (over 25 m/s²).
     */
    public double getShakingSensitivity() {
        return shakingSensitivity;
    }
}
