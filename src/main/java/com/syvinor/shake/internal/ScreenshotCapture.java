/*
 * capture builds a screen-sized bitmap and paints each window's view onto it at its screen offset.
 * PrivacyMaskRenderer then covers parts of it, and the result is written to a path from
 * AppDirectories before the pixels are freed. Any exception along the way is logged and yields
 * null.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.util.List;

/**
 * Takes a screenshot of the app as the user sees it: every visible window (the activity, its
 * dialogs and pop-ups) drawn at its place on the screen, with the private views covered. It is
 * saved as a JPEG in the screenshots directory.
 */
public class ScreenshotCapture {
    private final AppDirectories directories;
    private final PrivacyMaskRenderer privacyMaskRenderer;

    public ScreenshotCapture(AppDirectories directories, PrivacyMaskRenderer privacyMaskRenderer) {
        this.directories = directories;
        this.privacyMaskRenderer = privacyMaskRenderer;
    }

    /**
     * @return the screenshot's path, or null with no activity or when it fails
     */
    public String capture(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // The bitmap matches the display metrics, so content outside that area is clipped.
            Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            List<WindowInfo> windows = WindowInspector.getWindowViewInfos(activity);
            if (windows.isEmpty()) {
                // With no windows found, the activity's own decor view is used alone; its null
                // layout params skip the dim step.
                windows.add(new WindowInfo(activity.getWindow().getDecorView(), null));
            }
            for (WindowInfo window : windows) {
                WindowManager.LayoutParams params = window.getLayoutParams();
                if (params != null && (params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    // Windows are painted in list order, so a dim covers only those already drawn;
                    // dimAmount 0.5 gives alpha 127.
                    canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
                }
                // save and restore keep each window's translation from adding to the next one's.
                canvas.save();
                canvas.translate(window.getScreenX(), window.getScreenY());
                window.getView().draw(canvas);
                canvas.restore();
            }
            // Masks go on after every window, so no later drawing paints over them.
            privacyMaskRenderer.drawPrivacyMasks(bitmap);
            String path = directories.createScreenshotPath();
            PatternBitmaps.compressToFile(bitmap, new File(path), 90);
            bitmap.recycle();
            return path;
        } catch (Exception e) {
            ShakeLogger.error("Failed to take a screenshot", e);
            return null;
        }
    }
}
