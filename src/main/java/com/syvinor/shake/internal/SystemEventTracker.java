/*
 * Records app launch, background and foreground events in ShakeDao through an executor, and skips
 * all tracking while Shake is disabled. getSystemEvents reads the DAO directly on the calling
 * thread.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.SystemEvent;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class  SystemEventTracker {

    public interface SystemEventListener {
        void onEventsChanged();
    }

    private final ShakeDao eventRepository;
    private final ExecutorService executor;
    private final FeatureFlagProvider sdkSettings;
    private SystemEventListener listener;

    public SystemEventTracker(FeatureFlagProvider sdkSettings, ShakeDao eventRepository,
                              ExecutorService executor) {
        this.sdkSettings = sdkSettings;
        this.eventRepository = eventRepository;
        this.executor = executor;
    }

    public void trackAppLaunched() {
        // The flag is checked when tracking is called; an event already queued is still written.
        if (!sdkSettings.isShakeEnabled()) {
            return;
        }

        SystemEvent event = SystemEvent.buildAppLaunchedSystemEvent();
        saveEvent(event);
    }

    public void trackAppBackgrounded() {
        if (!sdkSettings.isShakeEnabled()) {
            return;
        }

        SystemEvent event = SystemEvent.buildBackgroundSystemEvent();
        saveEvent(event);
    }

    public void trackAppForegrounded() {
        if (!sdkSettings.isShakeEnabled()) {
            return;
        }

        SystemEvent event = SystemEvent.buildForegroundSystemEvent();
        saveEvent(event);
    }

    public List<SystemEvent> getSystemEvents() {
        return eventRepository.getSystemEvents();
    }

    /**
     * The insert runs on the executor, so getSystemEvents called right after a track call may not
     * see the new event yet.
     */
    private void saveEvent(SystemEvent event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                eventRepository.insertSystemEvent(event);
            }
        });
    }

    /**
     * Runs the listener on the caller's thread and does nothing when no listener is set.
     */
    public void notifyListener() {
        if (listener != null) {
            listener.onEventsChanged();
        }
    }
}
