/*
 * Puts a draggable round button on an activity's decor view. Its position lives in two fractions
 * of the room left across and down. onLayout turns the fractions into translations, and a drag
 * turns translations back into fractions, clamped to the parent. Touches are split into taps,
 * which reach the listener's onClick through performClick, and drags past the touch slop, whose
 * end reports the final fractions through onMove.
 */
package com.syvinor.shake.internal.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.PreferencesStore;

/**
 * A round button floating over an activity's decor view. It can be dragged anywhere on it, and
 * its position is kept as fractions of the room left for it across and down: the listener hears
 * of each drag's end and of each tap. It starts at the position saved under "bubble_x_percent"
 * and "bubble_y_percent", or at the middle of the right edge.
 */
public class BubbleView extends ImageView {

    public interface Listener {
        void onClick();

        void onMove(float xFraction, float yFraction);
    }

    // Marks the bubble on the decor view, so a new one can replace it.
    private static final String TAG = "shake_sdk_bubble";

    /**
     * Side of the square bubble, in pixels.
     */
    private final int size;
    private final int touchSlop;
    private Listener listener;

    private float xFraction;
    private float yFraction;

    private boolean dragging;
    private float downRawX;
    private float downRawY;
    private float downTranslationX;
    private float downTranslationY;

    public BubbleView(Activity activity, boolean welcomeShown, boolean bubbleShown, boolean isOnboarding) {
        super(activity);
        size = getResources().getDimensionPixelSize(R.dimen.shake_sdk_bubble_size);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

        setTag(TAG);
        setBackgroundResource(R.drawable.shake_sdk_bubble_background);
        setImageResource(R.drawable.shake_sdk_ic_shake);
        setColorFilter(Color.WHITE);
        setScaleType(ScaleType.FIT_CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.shake_sdk_bubble_padding);
        setPadding(padding, padding, padding, padding);
        setElevation(getResources().getDimension(R.dimen.shake_sdk_bubble_elevation));

        // The defaults 1 and 0.5 put the bubble at the right edge, half way down. This class only
        // reads these keys.
        xFraction = PreferencesStore.getFloat(activity, "bubble_x_percent", 1f);
        yFraction = PreferencesStore.getFloat(activity, "bubble_y_percent", 0.5f);

        setVisibility(bubbleShown ? VISIBLE : GONE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Adds the bubble on top of the activity's decor view, replacing any bubble already there. */
    public void attach(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View previous = decorView.findViewWithTag(TAG);
        if (previous != null) {
            decorView.removeView(previous);
        }
        // Top-start gravity makes the translation the offset from the parent's top-left corner.
        decorView.addView(this, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START));
    }

    public void detach(Activity activity) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isAttached() {
        return getParent() != null;
    }

    public void updateState(boolean bubbleShown, boolean shakeEnabled, boolean screenShotEnabled) {
        setVisibility(bubbleShown ? VISIBLE : GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout reapplies the fractions, so the bubble keeps its relative place when the parent's
        // size changes. During a drag, the finger's position wins instead.
        if (!dragging) {
            setTranslationX(xFraction * roomX());
            setTranslationY(yFraction * roomY());
        }
    }

    // How far the bubble can move across and down its parent.
    private int roomX() {
        View parent = (View) getParent();
        // For example, a 1080-pixel-wide parent and a 168-pixel bubble leave 912, so xFraction 1
        // puts the bubble flush right. A bubble wider than its parent gets 0.
        return parent == null ? 0 : Math.max(0, parent.getWidth() - getWidth());
    }

    private int roomY() {
        View parent = (View) getParent();
        return parent == null ? 0 : Math.max(0, parent.getHeight() - getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // Raw screen coordinates are used because the view moves with the drag, which
                // would shift coordinates local to it.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTranslationX = getTranslationX();
                downTranslationY = getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once past the slop, the bubble jumps to the full offset from the down point,
                // slop included.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    moveTo(downTranslationX + dx, downTranslationY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                    return true;
                }
                // A drag ends here as on a cancel.
            case MotionEvent.ACTION_CANCEL:
                // A cancel without a drag reports nothing.
                if (dragging) {
                    dragging = false;
                    if (listener != null) {
                        listener.onMove(xFraction, yFraction);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x, float y) {
        int roomX = roomX();
        int roomY = roomY();
        float clampedX = Math.min(Math.max(x, 0), roomX);
        float clampedY = Math.min(Math.max(y, 0), roomY);
        setTranslationX(clampedX);
        setTranslationY(clampedY);
        // Fractions are recomputed from the clamped position. With no room they become 0, which
        // avoids dividing by zero.
        xFraction = roomX == 0 ? 0 : clampedX / roomX;
        yFraction = roomY == 0 ? 0 : clampedY / roomY;
    }

    @Override
    public boolean performClick() {
        // The super call plays the click sound and sends the accessibility event, and the listener
        // is told after it.
        super.performClick();
        if (listener != null) {
            listener.onClick();
        }
        return true;
    }
}
