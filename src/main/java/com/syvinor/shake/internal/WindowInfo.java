/*
 * Snapshot of one window's root view, its layout params and the view's on-screen position,
 * captured once in the constructor.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.view.WindowManager;

class WindowInfo {
    private final int screenX;
    private final int screenY;
    private final View view;
    private final WindowManager.LayoutParams layoutParams;

    WindowInfo(View view, WindowManager.LayoutParams layoutParams) {
        this.view = view;
        this.layoutParams = layoutParams;

        int[] location = new int[2];

        // The position is read once at construction and never refreshed, so a window moved later
        // still reports the old screenX and screenY.
        this.view.getLocationOnScreen(location);

        screenX = location[0];
        screenY = location[1];
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return this.layoutParams;
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return this.screenY;
    }

    public View getView() {
        return this.view;
    }
}
