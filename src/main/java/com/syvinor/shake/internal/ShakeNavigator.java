package com.syvinor.shake.internal;

import android.hardware.SensorManager;

import com.syvinor.shake.ShakeScreen;

/**
 * Turns shakes into report screens and starts or stops the shake detector depending on the feature
 * flag and the visible screen.
 */
public class ShakeNavigator implements ShakeDetector.ShakeListener {

    private final FeatureFlagProvider featureFlags;

    private final SensorManager overlayInteractor;
    private final ScreenProvider screenProvider;
    private final ShakeReportOpener reportOpener;

    private final ShakeDetectorFactory controllerFactory;
    private ShakeDetector screenController;

    public ShakeNavigator(FeatureFlagProvider featureFlags,
                          SensorManager overlayInteractor,
                          ScreenProvider screenProvider,
                          ShakeReportOpener reportOpener,
                          ShakeDetectorFactory controllerFactory) {
        this.featureFlags = featureFlags;

        this.overlayInteractor = overlayInteractor;
        this.screenProvider = screenProvider;
        this.reportOpener = reportOpener;

        this.controllerFactory = controllerFactory;
    }

    /**
     * The detector runs only while a Shake activity is not in front.
     */
    private void showIfNoActivity() {
        final boolean otherScreen = !screenProvider.isShakeActivityVisible();

        if (otherScreen) {
            screenController.start(overlayInteractor);
        }
    }

    private void dismissOverlay() {
        screenController.stop();
    }

    @Override
    public void onShake() {
        if (featureFlags.isShakingEnabled()) {
            // The HOME default screen opens the menu. Any other value goes straight to a new
            // ticket.
            boolean showReportMenu = featureFlags.getDefaultScreen() == ShakeScreen.HOME;
            if (showReportMenu) {
                reportOpener.openShakeMenu();
            } else {
                reportOpener.openNewTicketScreen(featureFlags.isScreenshotIncluded(), true, true);
            }
        }
    }

    /**
     * Must be called before refreshOverlay, showIfFeatureEnabled, hideOverlay or setProgress,
     * which all use screenController without a null check.
     */
    public void attachController() {
        screenController = controllerFactory.createShakeDetector(this);
    }

    public void refreshOverlay() {
        if(featureFlags.isShakingEnabled()) {
            showIfNoActivity();
        } else {
            dismissOverlay();
        }
    }

    public void showIfFeatureEnabled() {
        if(featureFlags.isShakingEnabled()) {
            showIfNoActivity();
        }
    }

    public void hideOverlay() {
        dismissOverlay();
    }

    public void setProgress(double sensitivity) {
        screenController.setSensitivity(sensitivity);
    }
}
