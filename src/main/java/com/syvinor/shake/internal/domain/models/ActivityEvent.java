/*
 * History entry for a screen that carries the activity and method names and reports
 * VIEW_CONTROLLER_HISTORY as its type.
 */
package com.syvinor.shake.internal.domain.models;

/**
 * A screen (activity) that became the top view, with the lifecycle method that reported it.
 */
public class ActivityEvent extends ActivityHistoryEvent {
    private static final long serialVersionUID = 1L;

    private String activity;
    private String method;

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public EventType getActivityHistoryEventType() {
        return EventType.VIEW_CONTROLLER_HISTORY;
    }

    @Override
    public String format() {
        // For activity MainActivity and method onResume, the line ends in Screen: MainActivity
        // (onResume); unset fields print as null.
        return getTimestamp() + " Screen: " + activity + " (" + method + ")";
    }
}
