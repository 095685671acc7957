/*
 * Looks up six private app directories once, through Context.getDir in private mode, and hands
 * them out through getters. It also builds timestamped file paths for new screenshots and videos.
 * Android creates a directory on getDir if it does not yet exist, so the held File objects point
 * at real directories.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

final public class AppDirectories {

    private final Context context;
    private final File screenshotsDir;
    private final File videosDir;
    private final File attachmentsDir;
    private final File drawingsDir;
    private final File inAppRecordingDir;
    private final File autoRecordingDir;

    /**
     * Each directory is looked up by a fixed name. The not-null checks throw if the context or any
     * getDir result is null, so every field is set once construction finishes.
     */
    public AppDirectories(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        File dir = context.getDir("screenshots", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(dir, "context.getDir(SCREENSHOT_DIRECTORY_NAME, Context.MODE_PRIVATE)");
        this.screenshotsDir = dir;

        dir = context.getDir("videos", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(dir, "context.getDir(RECORDING_DIRECTORY_NAME, Context.MODE_PRIVATE)");
        this.videosDir = dir;

        dir = context.getDir("attachments", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(dir, "context.getDir(ATTACHMENTS_DIRECTORY, Context.MODE_PRIVATE)");
        this.attachmentsDir = dir;

        dir = context.getDir("drawings", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(dir, "context.getDir(DRAWINGS_DIRECTORY, Context.MODE_PRIVATE)");
        this.drawingsDir = dir;

        dir = context.getDir("inapp_recording", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(dir, "context.getDir(INAPP_RECORDING_DIR, Context.MODE_PRIVATE)");
        this.inAppRecordingDir = dir;

        dir = context.getDir("auto_recording", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(dir, "context.getDir(AUTO_RECORDING_DIR, Context.MODE_PRIVATE)");
        this.autoRecordingDir = dir;
    }

    /**
     * Deletes through FileUtils in the screenshots, videos, attachments and drawings directories,
     * in that order; the in-app and auto recording directories keep their contents.
     */
    public final void clearStorage() {
        FileUtils.deleteRecursively(this.screenshotsDir, true);
        FileUtils.deleteRecursively(this.videosDir, true);
        FileUtils.deleteRecursively(this.attachmentsDir, true);
        FileUtils.deleteRecursively(this.drawingsDir, true);
    }

    public final File getAttachmentsDir() {
        return this.attachmentsDir;
    }

    public final File getAutoRecordingDir() {
        return this.autoRecordingDir;
    }

    public final File getDrawingsDir() {
        return this.drawingsDir;
    }

    public final File getInAppRecordingDir() {
        return this.inAppRecordingDir;
    }

    /**
     * Builds a path without creating the file, such as screenshot1000.jpeg in the screenshots
     * directory when FileUtils.getCurrentTimeMillis returns 1000. Two calls that get the same
     * value return the same path. The directory is looked up again through the context, under the
     * same name the constructor used.
     */
    public final String createScreenshotPath() {
        File dir = this.context.getDir("screenshots", Context.MODE_PRIVATE);

        String fileName = "screenshot" + FileUtils.getCurrentTimeMillis() + ".jpeg";
        File file = new File(dir, fileName);
        String absolutePath = file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "File(directory, fileName).absolutePath");

        return absolutePath;
    }

    /**
     * Same scheme as createScreenshotPath, with a video prefix and an .mp4 extension in the videos
     * directory.
     */
    public final String createVideoPath() {
        File dir = this.context.getDir("videos", Context.MODE_PRIVATE);

        String fileName = "video" + FileUtils.getCurrentTimeMillis() + ".mp4";
        File file = new File(dir, fileName);
        String absolutePath = file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "File(directory, fileName).absolutePath");

        return absolutePath;
    }
}
