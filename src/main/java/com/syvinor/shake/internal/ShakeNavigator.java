/*
 * Reacts to shake events by opening either the shake menu or the new-ticket screen, and starts or
 * stops the shake detector according to the shaking feature flag. The factory builds the detector
 * with this navigator as its listener. The detector is started only while ScreenProvider reports
 * that no shake activity is visible. All decisions read the feature flags at call time, so
 * changing a flag takes effect on the next call.
 */
package com.syvinor.shake.internal;

import android.hardware.SensorManager;

import com.syvinor.shake.ShakeScreen;

public class ShakeNavigator implements ShakeDetector.ShakeListener {

    private final FeatureFlagProvider featureFlags;

    private final SensorManager sensorManager;
    private final ScreenProvider screenProvider;
    private final ShakeReportOpener reportOpener;

    private final ShakeDetectorFactory detectorFactory;
    private ShakeDetector shakeDetector;

    public ShakeNavigator(FeatureFlagProvider featureFlags,
                          SensorManager sensorManager,
                          ScreenProvider screenProvider,
                          ShakeReportOpener reportOpener,
                          ShakeDetectorFactory detectorFactory) {
        this.featureFlags = featureFlags;

        this.sensorManager = sensorManager;
        this.screenProvider = screenProvider;
        this.reportOpener = reportOpener;

        this.detectorFactory = detectorFactory;
    }

    /**
     * When a shake screen is visible, the detector is left in whatever state it already had; it is
     * not stopped here.
     */
    private void startIfNoShakeScreen() {
        final boolean otherScreen = !screenProvider.isShakeActivityVisible();

        if (otherScreen) {
            shakeDetector.start(sensorManager);
        }
    }

    private void stopShakeDetector() {
        shakeDetector.stop();
    }

    @Override
    public void onShake() {
        // A shake that still arrives while shaking is disabled is ignored.
        if (featureFlags.isShakingEnabled()) {
            // Only HOME opens the menu; any other default screen goes straight to a new ticket.
            boolean showReportMenu = featureFlags.getDefaultScreen() == ShakeScreen.HOME;
            if (showReportMenu) {
                reportOpener.openShakeMenu();
            } else {
                reportOpener.openNewTicketScreen(featureFlags.isScreenshotIncluded(), true, true);
            }
        }
    }

    /**
     * Must be called before refreshDetector, startIfEnabled, stopDetector or setSensitivity,
     * which all use shakeDetector without a null check.
     */
    public void createDetector() {
        shakeDetector = detectorFactory.createShakeDetector(this);
    }

    /**
     * Unlike startIfEnabled, this method also stops the detector when shaking is disabled.
     */
    public void refreshDetector() {
        if(featureFlags.isShakingEnabled()) {
            startIfNoShakeScreen();
        } else {
            stopShakeDetector();
        }
    }

    /**
     * When shaking is disabled, a detector that is already running is left running.
     */
    public void startIfEnabled() {
        if(featureFlags.isShakingEnabled()) {
            startIfNoShakeScreen();
        }
    }

    public void stopDetector() {
        stopShakeDetector();
    }

    public void setSensitivity(double sensitivity) {
        shakeDetector.setSensitivity(sensitivity);
    }
}
