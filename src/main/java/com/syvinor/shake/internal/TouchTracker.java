/*
 * Wraps the window callback of each resumed host activity in a proxy that forwards every call and
 * then inspects touch events. A single down field, shared by all windows, pairs each down with the
 * next up. An up that moved little becomes a tap on the innermost clickable view under it. Each
 * event is built on the calling thread and stored through ShakeDao on the executor. Nothing is
 * tracked until register is called.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;

import com.syvinor.shake.internal.domain.models.TouchEvent;
import com.syvinor.shake.internal.helpers.ActivityLifecycleAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Stores the taps in the app's activities as TouchEvents (the tapped view's class, "tapped"), and
 * the outcome of each report as a "#SHAKE_INVOKED" event whose property is that outcome.
 */
public class TouchTracker extends ActivityLifecycleAdapter {
    private static final String SHAKE_INVOKED = "#SHAKE_INVOKED";

    private final Application application;
    private final ShakeDao store;
    private final ExecutorService executor;
    /**
     * Where the touch in progress went down; null when there is none to record.
     */
    private float[] down;

    public TouchTracker(Application application, ShakeDao store, ExecutorService executor) {
        this.application = application;
        this.store = store;
        this.executor = executor;
    }

    public void register() {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Reads the store on the calling thread, so an event whose insert is still queued on the
     * executor may be missing.
     */
    public List<TouchEvent> getTouchEvents() {
        return store.getTouchEvents();
    }

    /**
     * Drops the touch in progress, e.g. the gesture that opened Shake, so it is not recorded.
     */
    public void clearTouches() {
        down = null;
    }

    public void reset() {
        clearTouches();
    }

    public void onNonFatalReport() {
        record(SHAKE_INVOKED, "NON_FATAL");
    }

    public TouchEvent getReportTouchEvent() {
        return record(SHAKE_INVOKED, "SUBMITTED");
    }

    public TouchEvent getCrashReportTouchEvent() {
        return record(SHAKE_INVOKED, "CRASH_SUBMITTED");
    }

    /**
     * Sees the touches of each resumed activity's window before the window does. The SDK's own
     * screens are not tracked, and a window is wrapped once.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        Window window = activity.getWindow();
        Window.Callback callback = window.getCallback();
        // Any proxy counts as already wrapped, including one installed by other code.
        if (activity.getClass().getName().startsWith("com.syvinor.shake") || Proxy.isProxyClass(callback.getClass())) {
            return;
        }
        window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class}, (proxy, method, args) -> {
                    Object result;
                    try {
                        // Every method, the Object ones included, goes to the wrapped callback;
                        // for methods without parameters args is null, which invoke accepts.
                        result = method.invoke(callback, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows the callback's own throwable rather than the reflection
                        // wrapper, so callers see what they would see without the proxy.
                        throw e.getCause();
                    }
                    if (method.getName().equals("dispatchTouchEvent")) {
                        onTouch(window.getDecorView(), (MotionEvent) args[0]);
                    }
                    return result;
                }));
    }

    /**
     * A touch that goes up within the touch slop of where it went down is a tap on the innermost
     * clickable view under it. Runs after the window has handled the event, so a touch that opened
     * Shake on the spot has already been dropped by reset.
     */
    private void onTouch(View decorView, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down = new float[]{event.getRawX(), event.getRawY()};
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && down != null) {
            int slop = ViewConfiguration.get(decorView.getContext()).getScaledTouchSlop();
            // Example: with a slop of 24 px, a down at (100, 200) and an up at (110, 215) are
            // sqrt(325) ≈ 18 px apart, which is a tap; an up at (130, 200) is 30 px away and
            // records nothing.
            boolean tap = Math.hypot(event.getRawX() - down[0], event.getRawY() - down[1]) <= slop;
            // Cleared on every tracked up, so a second up with no new down records nothing.
            down = null;
            View view = tap ? findTapped(decorView, (int) event.getRawX(), (int) event.getRawY()) : null;
            if (view != null) {
                record(view.getClass().getSimpleName(), "tapped");
            }
        }
    }

    private static View findTapped(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Raw event coordinates are screen based, hence getLocationOnScreen. The box is half-open:
        // with left 0 and width 50, x 49 hits and x 50 misses. An invisible view hides its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE || x < location[0] || y < location[1]
                || x >= location[0] + view.getWidth() || y >= location[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Searches children from last to first, since by default a later child is drawn over
            // earlier ones.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View tapped = findTapped(group.getChildAt(i), x, y);
                if (tapped != null) return tapped;
            }
        }
        // If no clickable descendant was hit, the view itself counts only when clickable;
        // otherwise the search falls back to its parent.
        return view.isClickable() ? view : null;
    }

    private TouchEvent record(String className, String property) {
        TouchEvent event = new TouchEvent();
        event.setClassName(className);
        event.setProperty(property);
        event.setTimestamp(DateUtils.formatNow());
        // Only the insert leaves the calling thread. The timestamp is taken now, and the event is
        // returned before it is stored.
        executor.execute(() -> store.insertTouchEvent(event));
        return event;
    }
}
