/*
 * Runs a rolling screen recording. startRecording points a MediaRecorder at a virtual display that
 * mirrors the screen. Each recorder ends at SEGMENT_MS, and its info listener calls nextSegment,
 * which opens the next file and prunes older ones. stopRecording ends the current segment and
 * merges the segments still in the directory into one video. The recorder, display, projection and
 * segment directory are shared state guarded by this object's lock, and a non-null recorder marks
 * a recording in progress.
 */
package com.syvinor.shake.internal.shake.recording;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.syvinor.shake.internal.AndroidUtils;
import com.syvinor.shake.internal.AppDirectories;
import com.syvinor.shake.internal.FileUtils;
import com.syvinor.shake.internal.ShakeLogger;
import com.syvinor.shake.ui.permissions.RequestPermissionActivity;

import java.io.File;
import java.util.Arrays;

/**
 * Records the screen through the MediaProjection that the user granted, in segments of ten
 * seconds of which the last three are kept, so a report gets the last half minute.
 * ScreenRecordingService hands it the grant that the user gave RequestPermissionActivity; without
 * one nothing is recorded.
 */
public class ScreenRecordingManager {
    /**
     * Passed to setMaxDuration; reaching it fires MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, which
     * moves the recording to a new file.
     */
    private static final int SEGMENT_MS = 10_000;
    /**
     * Includes the segment being started: nextSegment leaves at most two finished files before
     * adding a new one.
     */
    private static final int SEGMENTS_KEPT = 3;

    private final Context context;
    private final AppDirectories directories;
    /**
     * Null until setProjection and again after releaseDisplay; startRecording does nothing while
     * it is null.
     */
    private MediaProjection projection;
    /**
     * Created with the first segment and then kept, so later segments only swap its surface.
     */
    private VirtualDisplay display;
    private MediaRecorder recorder;
    private File segmentsDir;
    private ScreenRecordingCallback callback;

    public ScreenRecordingManager(Context context, AppDirectories directories) {
        this.context = context;
        this.directories = directories;
    }

    /**
     * The user's grant. When the user ends it, the recording stops and its video goes to the set
     * callback, if any.
     */
    public synchronized void setProjection(MediaProjection projection) {
        this.projection = projection;
        projection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                // Read when the grant ends, so the callback set at that moment receives the video.
                ScreenRecordingCallback current = callback;
                // Stops the recorder and detaches its surface before releaseDisplay tears down the
                // display and forgets the grant.
                stopRecording(path -> {
                    if (current != null) {
                        current.onVideoRecorded(path);
                    }
                });
                releaseDisplay();
            }
        }, new Handler(Looper.getMainLooper()));
    }

    public synchronized void setCallback(ScreenRecordingCallback callback) {
        this.callback = callback;
    }

    /**
     * The host's switch. On: asks the user for screen capture, unless the recording service runs
     * already; the grant starts the service, which records. Off: stops the recording, drops what it
     * recorded and stops the service, which ends the grant.
     */
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            setRecording(false);
            context.stopService(new Intent(context, ScreenRecordingService.class));
        } else if (!AndroidUtils.isServiceRunning(context, ScreenRecordingService.class)) {
            context.startActivity(RequestPermissionActivity.createScreenCaptureIntent(context));
        }
    }

    /**
     * On: starts the automatic recording. Off: stops it and drops what it recorded.
     */
    public void setRecording(boolean recording) {
        if (recording) {
            startRecording(false);
        } else {
            // Deletes the merged video at once, so turning recording off keeps nothing.
            stopRecording(path -> new File(path).delete());
        }
    }

    /**
     * Starts recording, into the in-app recording directory when the user asked for it, else into
     * the automatic one. Does nothing without a grant or while recording.
     */
    public synchronized void startRecording(boolean inApp) {
        if (projection == null || recorder != null) {
            return;
        }
        segmentsDir = inApp ? directories.getInAppRecordingDir() : directories.getAutoRecordingDir();
        try {
            nextSegment();
        } catch (Exception e) {
            ShakeLogger.error("Failed to start the screen recording", e);
            // Clears the state, since a recorder left non-null would make every later
            // startRecording return early.
            recorder = null;
            segmentsDir = null;
        }
    }

    /**
     * Stops recording and hands the callback the video of the kept segments, or "" when nothing
     * was recorded.
     */
    public void stopRecording(ScreenRecordingCallback callback) {
        File segments;
        synchronized (this) {
            // Captured under the lock so the slow merge below runs without holding it; clearing
            // segmentsDir also makes getRecording return null at once.
            segments = segmentsDir;
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    // Stopped before any frame: the segment is empty.
                }
                recorder.release();
                recorder = null;
                // Detaches the display from the released recorder's surface while keeping the
                // display for the next recording.
                display.setSurface(null);
            }
            segmentsDir = null;
        }
        String path = "";
        if (segments != null) {
            path = directories.createVideoPath();
            new ScreenRecordingMerger(segments).merge(path);
            // A merge that wrote no file yields "" instead of a path to nothing.
            if (!FileUtils.fileExists(path)) {
                path = "";
            }
        }
        callback.onVideoRecorded(path);
    }

    /**
     * @return the directory of the segments being recorded, or null while not recording
     */
    public synchronized File getRecording() {
        return segmentsDir;
    }

    /**
     * Moves the recording on to a new segment file and deletes the segments past the kept ones.
     */
    private synchronized void nextSegment() throws Exception {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // It stopped itself at the segment's end.
            }
            recorder.release();
        }
        // Sorting by name puts segments in time order, because each name carries the millisecond
        // time of its creation.
        File[] segments = segmentsDir.listFiles();
        if (segments != null) {
            Arrays.sort(segments);
            // Keeps the newest two: with 5 files, indices 0 to 2 are deleted; with 2 files the
            // loop does not run. The segment created below becomes the third.
            for (int i = 0; i <= segments.length - SEGMENTS_KEPT; i++) {
                segments[i].delete();
            }
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Clearing the lowest bit rounds each side down to an even number, 1081 to 1080, since the
        // H.264 encoder needs even sizes.
        int width = metrics.widthPixels & ~1;
        int height = metrics.heightPixels & ~1;
        recorder = new MediaRecorder();
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setVideoSize(width, height);
        recorder.setVideoFrameRate(30);
        // 2,000,000 bits per second for ten seconds comes to about 2.5 MB per segment.
        recorder.setVideoEncodingBitRate(2_000_000);
        recorder.setOutputFile(new File(segmentsDir, "segment" + FileUtils.getCurrentTimeMillis() + ".mp4").getPath());
        recorder.setMaxDuration(SEGMENT_MS);
        recorder.setOnInfoListener((mediaRecorder, what, extra) -> {
            // The identity check ignores a late event from a recorder that has since been replaced
            // or stopped, so it cannot start an extra segment.
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && mediaRecorder == recorder) {
                try {
                    nextSegment();
                } catch (Exception e) {
                    ShakeLogger.error("Failed to continue the screen recording", e);
                }
            }
        });
        recorder.prepare();
        // The display is created once, with the first recorder's surface; prepare must run first
        // because the recorder's surface exists only after it.
        if (display == null) {
            display = projection.createVirtualDisplay("ShakeScreenRecording", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
        } else {
            display.setSurface(recorder.getSurface());
        }
        recorder.start();
    }

    private synchronized void releaseDisplay() {
        if (display != null) {
            display.release();
            display = null;
        }
        // With the grant forgotten, startRecording does nothing until setProjection is called
        // again.
        projection = null;
    }
}
