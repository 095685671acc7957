/*
 * A Runnable that starts a non-fatal report by stopping the recording through CrashReporter's
 * recordingManager.
 */
package com.syvinor.shake.internal;

/**
 * Reports a throwable the host app handled: stops the recording, whose video the callback saves
 * with the report.
 */
class NonFatalReportTask implements Runnable {
    final CrashReporter crashReporter;
    final Throwable throwable;
    /**
     * The host app's cluster id, may be null.
     */
    final String message;

    NonFatalReportTask(CrashReporter crashReporter, Throwable throwable, String message) {
        this.crashReporter = crashReporter;
        this.throwable = throwable;
        this.message = message;
    }

    @Override
    public void run() {
        // The rest of the report happens in NonFatalRecordingCallback, which receives this task
        // with its three fields.
        crashReporter.recordingManager.stopRecording(new NonFatalRecordingCallback(this));
    }
}
