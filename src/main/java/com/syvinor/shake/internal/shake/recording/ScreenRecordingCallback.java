/*
 * stopRecording calls onVideoRecorded once per stop, after merging the segments left on disk.
 */
package com.syvinor.shake.internal.shake.recording;

/**
 * Gets the path of the video a stopped recording left, or "" when there is none.
 */
public interface ScreenRecordingCallback {
    void onVideoRecorded(String path);
}
