/*
 * Lets a caller attach, detach and configure an activity's right-edge swipe touch handling.
 */
package com.syvinor.shake.internal;

public interface ActivityTouchController {
    void enableTouchListener();
    void disableTouchListener();
    void setTouchCallback(RightEdgeSwipeDetector.Listener handler);
}
