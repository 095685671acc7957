/*
 * Groups a report's history events into seven typed lists, created empty together with the object.
 * The getters hand out the live lists, so callers fill and read them in place. Only touch events
 * also get an add method. Java serialization writes the lists along with the object.
 */
package com.syvinor.shake.internal.domain.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A report's activity history, one mutable list per event type.
 */
public class ActivityHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Every list is final and never null; each starts empty and is never replaced.
     */
    private final List<NetworkRequest> networkRequests = new ArrayList<>();
    private final List<SystemEvent> systemEvents = new ArrayList<>();
    private final List<ActivityEvent> activityEvents = new ArrayList<>();
    private final List<LogEvent> logEvents = new ArrayList<>();
    private final List<NotificationEventResource> notificationEvents = new ArrayList<>();
    private final List<TouchEvent> touchEvents = new ArrayList<>();
    private final List<ConsoleLogEvent> consoleLogEvents = new ArrayList<>();

    public List<NetworkRequest> getNetworkRequests() {
        return networkRequests;
    }

    public List<SystemEvent> getSystemEvents() {
        return systemEvents;
    }

    public List<ActivityEvent> getActivityEvents() {
        return activityEvents;
    }

    public List<LogEvent> getLogEvents() {
        return logEvents;
    }

    public List<NotificationEventResource> getNotificationEvents() {
        return notificationEvents;
    }

    public List<TouchEvent> getTouchEvents() {
        return touchEvents;
    }

    public List<ConsoleLogEvent> getConsoleLogEvents() {
        return consoleLogEvents;
    }

    /**
     * Has the same effect as adding to the list that getTouchEvents returns.
     */
    public void addTouchEvent(TouchEvent touchEvent) {
        touchEvents.add(touchEvent);
    }
}
