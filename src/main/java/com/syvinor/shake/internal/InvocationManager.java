/*
 * Drives the SDK's invocation triggers from activity lifecycle events and feature flags: a shake
 * detector, a screenshot watcher, a right-edge swipe and a floating bubble. The constructor builds
 * and starts the controllers. After register(), each resumed app activity attaches all of them
 * through one weak reference, and each paused activity detaches them again through hide(). pause()
 * and resume() bracket this with the paused flag, which blocks attaching in between. The
 * on...Changed methods apply a flag change at once only while joined() is true, and a bubble click
 * opens either the Shake menu or a new ticket.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.app.Application;
import android.hardware.SensorManager;

import com.syvinor.shake.ShakeScreen;
import com.syvinor.shake.internal.helpers.ActivityLifecycleAdapter;
import com.syvinor.shake.internal.view.BubbleView;

import java.lang.ref.WeakReference;

/**
 * The ways a user opens Shake: a shake, a screenshot, a swipe in from the right edge and a tap on
 * the floating bubble. They follow the app's resumed activity, and pause from the moment a Shake
 * screen opens until its invocation ends.
 */
public class InvocationManager extends ActivityLifecycleAdapter implements ShakeManager, BubbleView.Listener {
    private final Application application;
    private final FeatureFlagProvider flags;
    private final ScreenProvider screenProvider;
    private final ShakeReportOpener reportOpener;
    private final ShakeNavigator shakeNavigator;
    private final ScreenshotController screenshotController;
    private final TouchListenerController touchListenerController;
    private final ShakeTriggerController swipeController;
    private final BubbleViewController bubbleViewController = new BubbleViewController();
    /**
     * Created from bubbleViewController, so it acts on the activity that the controller was last
     * given in onActivityResumed.
     */
    private final MotionController bubble = bubbleViewController.createController();
    /**
     * True from pause() until resume(); while it is set, onActivityResumed returns at once, so no
     * trigger can reattach even when the user returns to an app screen.
     */
    private boolean paused;

    public InvocationManager(Application application, FeatureFlagProvider flags, ScreenProvider screenProvider,
                             ShakeReportOpener reportOpener) {
        this.application = application;
        this.flags = flags;
        this.screenProvider = screenProvider;
        this.reportOpener = reportOpener;
        shakeNavigator = new ShakeNavigator(flags, application.getSystemService(SensorManager.class), screenProvider,
                reportOpener, new ShakeDetectorFactory());
        shakeNavigator.createDetector();
        // The starting sensitivity is read from the flags once here; later changes arrive through
        // onSensitivityChanged.
        shakeNavigator.setSensitivity(flags.getShakingSensitivity());
        screenshotController = new ScreenshotController(new ScreenshotWatcherFactory(application), flags, screenProvider, reportOpener);
        screenshotController.start();
        touchListenerController = new TouchListenerController(application);
        swipeController = new ShakeTriggerController(flags, touchListenerController, screenProvider, reportOpener);
        swipeController.createTouchController();
    }

    public void register() {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Joins the invocation methods to the app's activity; Shake's own screens get none.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (paused || !AndroidUtils.isOtherActivity(activity)) {
            return;
        }
        // One weak reference is shared by the touch and bubble controllers, so neither keeps a
        // finished activity from being collected.
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        shakeNavigator.startIfEnabled();
        screenshotController.resume();
        touchListenerController.setActivity(activityRef);
        swipeController.attachIfEnabled();
        bubbleViewController.setActivityRef(activityRef);
        // The SDK has no welcome or onboarding screen: only the flag decides whether the bubble shows.
        if (bubble.matchesState(false, flags.isBubbleEnabled(), false)) {
            bubble.setListener(this);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Runs for every activity, Shake's own included, and regardless of paused, so the triggers
        // are always off between a pause and the next accepted resume.
        hide();
    }

    @Override
    public void pause() {
        paused = true;
        hide();
    }

    /**
     * Joins the methods again to the resumed activity, if they were paused.
     */
    @Override
    public void resume() {
        // The provider's reference may be absent or already cleared; either case leaves current
        // null.
        Activity current = screenProvider.getCurrentActivity() != null ? screenProvider.getCurrentActivity().get() : null;
        // A resume without an earlier pause does nothing. If current is null or is a Shake screen,
        // paused is still cleared and the triggers wait for the next app activity's resume.
        if (paused) {
            paused = false;
            if (current != null) {
                onActivityResumed(current);
            }
        }
    }

    /**
     * Whether the methods are joined to an app screen now. A switch that changes meanwhile applies
     * when they join the next one.
     */
    private boolean joined() {
        Activity current = screenProvider.getCurrentActivity() != null ? screenProvider.getCurrentActivity().get() : null;
        return !paused && current != null && AndroidUtils.isOtherActivity(current);
    }

    void onShakingChanged() {
        if (joined()) {
            shakeNavigator.refreshDetector();
        }
    }

    void onScreenshotChanged() {
        if (joined()) {
            screenshotController.refresh();
        }
    }

    void onRightEdgePanChanged() {
        if (joined()) {
            swipeController.refreshTouchController();
        }
    }

    /**
     * The bubble is attached only while the methods are joined; it shows or hides in place.
     * applyState takes the bubble's, shaking's and screenshot's switches, as BubbleViewController
     * names them.
     */
    void onBubbleChanged() {
        if (bubble.isEnabled()) {
            bubble.applyState(flags.isBubbleEnabled(), flags.isShakingEnabled(), flags.isInvoked());
        }
    }

    void onSensitivityChanged() {
        // Unlike the other switches, sensitivity is applied even while detached, so the detector
        // already has it when it next starts.
        shakeNavigator.setSensitivity(flags.getShakingSensitivity());
    }

    /**
     * Stops all four triggers; the bubble is reset rather than only hidden.
     */
    private void hide() {
        shakeNavigator.stopDetector();
        screenshotController.stop();
        swipeController.hide();
        bubble.reset();
    }

    @Override
    public void onClick() {
        // Only HOME opens the menu; any other default screen opens a new ticket, with the
        // screenshot included as the flags say.
        if (flags.getDefaultScreen() == ShakeScreen.HOME) {
            reportOpener.openShakeMenu();
        } else {
            reportOpener.openNewTicketScreen(flags.isScreenshotIncluded(), true, true);
        }
    }

    @Override
    public void onMove(float xFraction, float yFraction) {
        bubble.onMove(xFraction, yFraction);
    }
}
