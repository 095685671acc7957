/*
 * Holds one user action as a history event: the touched view's class name and a property. format
 * prints them after the timestamp, so a Shake ticket action reads as the timestamp, " Touch:
 * #SHAKE_INVOKED " and the outcome.
 */
package com.syvinor.shake.internal.domain.models;

/**
 * A user action: the touched view's class name and what happened to it. The class name
 * "#SHAKE_INVOKED" marks an action on a Shake ticket, with the outcome as the property.
 */
public class TouchEvent extends ActivityHistoryEvent {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as "" so format prints an empty class name rather than "null" until setClassName is
     * called.
     */
    private String className = "";
    private String property;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    @Override
    public EventType getActivityHistoryEventType() {
        return EventType.TOUCH;
    }

    @Override
    public String format() {
        return getTimestamp() + " Touch: " + className + " " + property;
    }
}
