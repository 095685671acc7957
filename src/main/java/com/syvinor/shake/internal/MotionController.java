/*
 * A contract for a controller that can be enabled, applies bubble, shake and screenshot state,
 * takes movement as x and y fractions, can be reset, and reports to a BubbleView.Listener.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.view.BubbleView;

public interface MotionController {
    void applyState(boolean bubbleShown, boolean shakeEnabled, boolean screenShotEnabled);

    boolean isEnabled();

    boolean matchesState(boolean welcomeShown, boolean bubbleShown, boolean isOnboarding);

    void onMove(float xFraction, float yFraction);

    void reset();

    void setListener(BubbleView.Listener listener);
}
