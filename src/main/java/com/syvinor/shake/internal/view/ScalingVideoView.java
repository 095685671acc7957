/*
 * Video view whose measured size is whatever its parent allows, regardless of the video's own
 * dimensions.
 */
package com.syvinor.shake.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that fills the size its layout gives it, scaling the video to the view instead of
 * shrinking the view to the video's aspect ratio.
 */
public final class ScalingVideoView extends VideoView {

    public ScalingVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 takes the spec's size for exact and at-most specs, and 0 for
        // unspecified ones.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
