/*
 * Paints a pattern over each registered hidden and masked view straight onto the given bitmap,
 * which is changed in place. Views that are not visible are skipped, and each mask takes its
 * view's absolute position and size.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.view.ViewUtils;

public class PrivacyMaskRenderer {

    private final Context context;
    private final PrivacyManager privacyManager;

    public PrivacyMaskRenderer(Context context, PrivacyManager privacyManager) {
        this.context = context;
        this.privacyManager = privacyManager;
    }

    public void drawPrivacyMasks(Bitmap bitmap) {
        drawMasks(bitmap, privacyManager.getHiddenViews());
        drawMasks(bitmap, privacyManager.getMaskedViews());
    }

    private void drawMasks(Bitmap bitmap, ViewRegistry viewRegistry) {
        for (View view : viewRegistry.getViews()) {
            if (!ViewUtils.isVisible(view)) {
                continue;
            }
            drawMask(bitmap, view);
        }
    }

    private void drawMask(Bitmap bitmap, View view) {
        int top = ViewUtils.getAbsoluteTop(view);
        int left = ViewUtils.getAbsoluteLeft(view);
        int width = view.getWidth();
        int height = view.getHeight();

        Bitmap maskBitmap = PatternBitmaps.createPatternBitmap(
                context,
                R.drawable.shake_sdk_private_view_pattern,
                width,
                height
        );

        // A new canvas per view wraps the same target bitmap, so the masks build up on it one
        // after another.
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The mask is drawn at the view's absolute left and top, then its pattern bitmap is
        // recycled because nothing uses it after drawing.
        canvas.drawBitmap(maskBitmap, left, top, paint);
        maskBitmap.recycle();
    }
}
