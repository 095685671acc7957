/*
 * start schedules record on a daemon thread. record reads memory, battery, orientation and network
 * from DeviceInfo into a map keyed by name and appends it to a bounded list. getEvents hands out a
 * copy under the same lock that record uses for the list.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.deviceinfo.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The black box: once started, a snapshot of the device's state every two seconds, of which the
 * last 30 (one minute) are kept.
 */
public class EventLogger {
    private static final int MAX_EVENTS = 30;

    private final DeviceInfo deviceInfo;
    private final LinkedList<Map<String, String>> events = new LinkedList<>();

    public EventLogger(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Each call creates another executor and recorder, so calling start twice doubles the
     * sampling.
     */
    public void start() {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "ShakeBlackBox");
            // A daemon thread does not keep the process alive.
            thread.setDaemon(true);
            return thread;
        });
        executor.scheduleAtFixedRate(this::record, 0, 2, TimeUnit.SECONDS);
    }

    /**
     * @return the snapshots, oldest first
     */
    public synchronized List<Map<String, String>> getEvents() {
        return new ArrayList<>(events);
    }

    private void record() {
        // A task under scheduleAtFixedRate that throws is never run again, so every failure is
        // caught here.
        try {
            Map<String, String> event = new HashMap<>();
            event.put("timestamp", DateUtils.formatNow());
            event.put("usedMemory", String.valueOf(deviceInfo.getUsedMemory()));
            event.put("usedAppMemory", String.valueOf(deviceInfo.getAppUsedMemory()));
            event.put("batteryLevel", String.valueOf(deviceInfo.getBatteryLevel()));
            event.put("orientation", deviceInfo.getOrientation());
            event.put("networkType", deviceInfo.getNetworkType());
            synchronized (this) {
                events.add(event);
                // The 31st snapshot pushes out the oldest, which keeps 30 × 2 s = 60 s.
                if (events.size() > MAX_EVENTS) {
                    events.removeFirst();
                }
            }
        } catch (Exception e) {
            ShakeLogger.debugWithThrowable("Failed to record the black box.", e);
        }
    }
}
