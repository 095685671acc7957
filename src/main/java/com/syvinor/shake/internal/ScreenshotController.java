package com.syvinor.shake.internal;

import com.syvinor.shake.ShakeScreen;

/**
 * Controls screenshot invocation.
 */
public class ScreenshotController implements MediaImageWatcher.ImageListener {

    /**
     * The watcher is assigned only by start(); refresh, resume and stop dereference it and fail if
     * start() has not run.
     */
    private final ScreenshotWatcherFactory watcherFactory;
    private final FeatureFlagProvider settings;
    private final ScreenProvider screenProvider;
    private final ShakeReportOpener reportOpener;
    private MediaImageWatcher watcher;

    public ScreenshotController(ScreenshotWatcherFactory watcherFactory, FeatureFlagProvider settings,
                                ScreenProvider screenProvider, ShakeReportOpener reportOpener) {
        this.watcherFactory = watcherFactory;
        this.settings = settings;
        this.screenProvider = screenProvider;
        this.reportOpener = reportOpener;
    }

    public void start() {
        watcher = watcherFactory.createWatcher(this);
    }

    public void refresh() {
        if (settings.isInvoked()) {
            watcher.register();
        } else {
            watcher.unregister();
        }
    }

    /**
     * Registers only while invoked and no Shake activity is in front; it never unregisters.
     */
    public void resume() {
        if (settings.isInvoked() && !screenProvider.isShakeActivityVisible()) {
            watcher.register();
        }
    }

    public void stop() {
        watcher.unregister();
    }

    /**
     * Ignored unless screenshot invocation is enabled at the moment the image arrives.
     */
    @Override
    public void onNewImage(String path) {
        if (settings.isInvoked()) {
            ShakeLogger.debug("Screenshot invocation");
            if (settings.getDefaultScreen() == ShakeScreen.HOME) {
                // Open the home screen.
                reportOpener.openShakeMenu();
            } else {
                // Open new ticket screen.
                boolean attach = settings.isScreenshotIncluded();
                // Only the first argument depends on settings; the other two are always true here.
                reportOpener.openNewTicketScreen(attach, true, true);
            }
        }
    }
}
