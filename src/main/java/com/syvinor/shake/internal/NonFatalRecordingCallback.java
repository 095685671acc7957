/*
 * Finishes a non-fatal crash report once its screen recording is saved. It takes a screenshot,
 * builds a NON_FATAL report with the task's throwable and the video path, and saves the report
 * through the report manager. It then restarts recording when that is allowed.
 */
package com.syvinor.shake.internal;


import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingCallback;
import com.syvinor.shake.report.ReportType;

class NonFatalRecordingCallback implements ScreenRecordingCallback {
    final NonFatalReportTask task;

    NonFatalRecordingCallback(NonFatalReportTask task) {
        this.task = task;
    }

    @Override
    public void onVideoRecorded(String videoPath) {
        this.task.crashReporter.touchTracker.onNonFatalReport();
        String screenshotPath = this.task.crashReporter.screenshotProvider.capture(
                this.task.crashReporter.currentActivity()
        );
        ShakeReport data = this.task.crashReporter.buildReport(
                ReportType.NON_FATAL,
                this.task.throwable,
                this.task.message
        );
        data.setLocalScreenshot(screenshotPath);
        data.setLocalVideo(videoPath);
        this.task.crashReporter.reportSender.saveReport(data);
        // Recording restarts only when no recording is running, screen recording is enabled, and
        // an activity is resumed.
        boolean shouldStartRecording = !this.task.crashReporter.featureFlagProvider.isRecordingActive()
                && this.task.crashReporter.featureFlagProvider.isScreenRecordingEnabled()
                && this.task.crashReporter.currentActivity() != null;
        if (shouldStartRecording) {
            this.task.crashReporter.recordingManager.startRecording(false);
        }
    }
}
