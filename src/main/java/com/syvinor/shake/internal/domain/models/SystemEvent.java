/*
 * Turns an app lifecycle change into a history event. Each static builder passes a fixed state
 * text to build, which also stamps the current time, and format renders one log line: the
 * timestamp, then " System: App moved to background".
 */
package com.syvinor.shake.internal.domain.models;

import com.syvinor.shake.internal.DateUtils;

/**
 * An app lifecycle change: launched, moved to the background or back to the foreground.
 */
public class SystemEvent extends ActivityHistoryEvent {
    /**
     * A fixed serialVersionUID, so serialized events can be read back by this class while its
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String state;

    public static SystemEvent buildAppLaunchedSystemEvent() {
        return build("App launched");
    }

    public static SystemEvent buildBackgroundSystemEvent() {
        return build("App moved to background");
    }

    public static SystemEvent buildForegroundSystemEvent() {
        return build("App moved to foreground");
    }

    // The timestamp is taken when the event is built.
    private static SystemEvent build(String state) {
        SystemEvent event = new SystemEvent();
        event.setState(state);
        event.setTimestamp(DateUtils.formatNow());
        return event;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public EventType getActivityHistoryEventType() {
        return EventType.SYSTEM;
    }

    @Override
    public String format() {
        return getTimestamp() + " System: " + state;
    }
}
