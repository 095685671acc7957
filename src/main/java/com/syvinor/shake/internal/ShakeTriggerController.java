/*
 * Turns a right-edge swipe into opening either the Shake menu or the new-ticket screen. It also
 * controls whether the activity touch controller's listener is enabled with this object as its
 * callback. createTouchController obtains that controller. refreshTouchController, attachIfEnabled
 * and hide then enable or disable it according to the right-edge pan flag and whether a Shake
 * activity is visible.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.ShakeScreen;

public class ShakeTriggerController implements RightEdgeSwipeDetector.Listener {

    private final FeatureFlagProvider featureFlags;
    private final TouchListenerController presenterProvider;
    private final ScreenProvider screenProvider;
    private final ShakeReportOpener navigator;

    /**
     * Null until createTouchController runs. Attach, detach and hide all dereference it, so
     * createTouchController must be called first.
     */
    private ActivityTouchController presenter;

    public ShakeTriggerController(
            FeatureFlagProvider featureFlags,
            TouchListenerController presenterProvider,
            ScreenProvider screenProvider,
            ShakeReportOpener navigator
    ) {
        this.featureFlags = featureFlags;
        this.presenterProvider = presenterProvider;
        this.screenProvider = screenProvider;
        this.navigator = navigator;
    }

    private void attachPresenter() {
        // The touch listener is attached only when screenProvider reports no Shake activity in
        // front.
        if (!screenProvider.isShakeActivityVisible()) {
            presenter.enableTouchListener();
            presenter.setTouchCallback(this);
        }
    }

    private void detachPresenter() {
        // Clears the callback before disabling the listener, the reverse of the attach order.
        // Unlike attaching, this does not check which screen is in front.
        presenter.setTouchCallback(null);
        presenter.disableTouchListener();
    }

    @Override
    public void onRightEdgeSwipe() {
        ShakeLogger.debug("Right edge pan");

        // Any default screen other than HOME leads to the new-ticket screen, which is opened with
        // the screenshot setting read from featureFlags.
        if (featureFlags.getDefaultScreen() == ShakeScreen.HOME) {
            navigator.openShakeMenu();
        } else {
            boolean withScreenshot = featureFlags.isScreenshotIncluded();
            navigator.openNewTicketScreen(withScreenshot, true, true);
        }
    }

    public void createTouchController() {
        presenter = presenterProvider.createTouchController();
    }

    /**
     * Each call re-reads the pan flag and then attaches or detaches to match it.
     */
    public void refreshTouchController() {
        if (featureFlags.isRightEdgePanEnabled()) {
            attachPresenter();
        } else {
            detachPresenter();
        }
    }

    /**
     * Unlike refreshTouchController, this never detaches when the pan is disabled.
     */
    public void attachIfEnabled() {
        if (featureFlags.isRightEdgePanEnabled()) {
            attachPresenter();
        }
    }

    /**
     * Detaches even when the pan flag is on. A later refreshTouchController or attachIfEnabled can
     * attach it again.
     */
    public void hide() {
        detachPresenter();
    }
}
