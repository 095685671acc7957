package com.syvinor.shake.internal;

import com.syvinor.shake.ShakeScreen;

public class ShakeTriggerController implements RightEdgeSwipeDetector.Listener {

    private final FeatureFlagProvider shakeState;
    private final TouchListenerController presenterProvider;
    private final ScreenProvider screenProvider;
    private final ShakeReportOpener navigator;

    /**
     * Null until createPresenter runs. Attach, detach and hide all dereference it, so
     * createPresenter must be called first.
     */
    private ActivityTouchController presenter;

    public ShakeTriggerController(
            FeatureFlagProvider shakeState,
            TouchListenerController presenterProvider,
            ScreenProvider screenProvider,
            ShakeReportOpener navigator
    ) {
        this.shakeState = shakeState;
        this.presenterProvider = presenterProvider;
        this.screenProvider = screenProvider;
        this.navigator = navigator;
    }

    private void attachPresenter() {
        // The touch listener is attached only when screenProvider reports no Shake activity in front.
        if (!screenProvider.isShakeActivityVisible()) {
            presenter.enableTouchListener();
            presenter.setTouchCallback(this);
        }
    }

    private void detachPresenter() {
        presenter.setTouchCallback(null);
        presenter.disableTouchListener();
    }

    @Override
    public void onRightEdgeSwipe() {
        ShakeLogger.debug("Right edge pan");

        // Only HOME opens the menu. Every other default screen opens a new ticket directly.
        if (shakeState.getDefaultScreen() == ShakeScreen.HOME) {
            navigator.openShakeMenu();
        } else {
            boolean withScreenshot = shakeState.isScreenshotIncluded();
            navigator.openNewTicketScreen(withScreenshot, true, true);
        }
    }

    public void createPresenter() {
        presenter = presenterProvider.createTouchController();
    }

    public void toggleVisibility() {
        if (shakeState.isRightEdgePanEnabled()) {
            attachPresenter();
        } else {
            detachPresenter();
        }
    }

    /**
     * Unlike toggleVisibility, this never detaches when the pan is disabled.
     */
    public void showIfAllowed() {
        if (shakeState.isRightEdgePanEnabled()) {
            attachPresenter();
        }
    }

    public void hide() {
        detachPresenter();
    }
}
