/*
 * Turns touch events on a view into a single callback when a fling starts within 40 px of the
 * screen's right edge. Touches go through a GestureDetector whose listener claims every down event
 * so that flings get reported. A fling counts only if it is mostly horizontal, moves more than 500
 * px in either direction and is faster than 100 px per second. The listener is optional and can be
 * replaced at any time. A qualifying fling is still consumed when no listener is set.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.syvinor.shake.internal.domain.models.deviceinfo.DeviceInfo;

public class RightEdgeSwipeDetector implements View.OnTouchListener {

    public interface Listener {
        void onRightEdgeSwipe();
    }

    private final GestureDetector gestureDetector;
    private Listener listener;
    private final DeviceInfo deviceInfo;

    private final class RightEdgeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Need to return true to trigger onFling
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The detector can report a fling without its starting event, and that case is logged
            // and treated as not handled.
            if (e1 == null || e2 == null) {
                ShakeLogger.debug("Right edge pan failed because one of motion events is null; e1 is null = "
                        + (e1 == null) + ", e2 is null = " + (e2 == null));
                return false;
            }

            // The width arrives from DeviceInfo as text and is parsed on every fling.
            double screenWidth = Double.parseDouble(deviceInfo.getScreenWidth());

            // Check if right edge swipe
            double rightEdgeDistanceOfFirstEvent = screenWidth - e1.getRawX();
            float yDiff = e2.getY() - e1.getY();
            float xDiff = e2.getX() - e1.getX();
            // Example: xDiff -600 and yDiff 100 is horizontal and past the 500 px drag; at
            // velocityX -2000 it also passes the 100 velocity check.
            boolean isHorizontal = Math.abs(xDiff) > Math.abs(yDiff);

            double EDGE_DISTANCE_THRESHOLD_PX = 40;
            float DRAG_THRESHOLD_PX = 500;
            float FLING_VELOCITY_THRESHOLD = 100;

            boolean horizontalDragPastThreshold = Math.abs(xDiff) > DRAG_THRESHOLD_PX;
            boolean horizontalFlingPastThreshold = Math.abs(velocityX) > FLING_VELOCITY_THRESHOLD;
            boolean pastStartEdgeThreshold = rightEdgeDistanceOfFirstEvent <= EDGE_DISTANCE_THRESHOLD_PX;
            if (isHorizontal && horizontalDragPastThreshold && horizontalFlingPastThreshold && pastStartEdgeThreshold) {
                if (listener != null) {
                    listener.onRightEdgeSwipe();
                }
                return true;
            }

            return false;
        }
    }

    public RightEdgeSwipeDetector(Context context) {
        gestureDetector = new GestureDetector(context, new RightEdgeGestureListener());
        deviceInfo = new DeviceInfo(context);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
