package com.syvinor.shake.internal;

import com.syvinor.shake.internal.view.BubbleView;

public interface MotionController {
    /**
     * Takes the same three flags, in the same order, as matchesState.
     */
    void applyState(boolean z, boolean z2, boolean z3);

    boolean isEnabled();

    boolean matchesState(boolean z, boolean z2, boolean z3);

    void onMove(float f, float f2);

    void reset();

    void setListener(BubbleView.Listener listener);
}
