/*
 * Turns uncaught and caught exceptions into crash reports. installExceptionHandler puts the holder
 * in front of whatever default handler was set before, and the constructor hands this reporter to
 * the holder through setReporter. A fatal crash is built and uploaded on the calling thread, with
 * a screenshot, the stack trace and the current recording. A non-fatal crash goes to a
 * NonFatalReportTask on a background executor. That task's callback reads the package-private
 * fields and calls currentActivity and buildReport to finish the report. Both paths check feature
 * flags first and catch any Exception they raise.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.domain.models.crash.CrashData;
import com.syvinor.shake.internal.helpers.ActivityLifecycleAdapter;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager;
import com.syvinor.shake.report.ReportType;

import java.lang.ref.WeakReference;

public class CrashReporter implements UncaughtExceptionListener {
    /**
     * These fields are package-private because NonFatalRecordingCallback reaches them through
     * task.crashReporter.
     */
    final ScreenProvider activityProvider;
    final ReportManager reportSender;
    final TouchTracker touchTracker;
    final FeatureFlagProvider featureFlagProvider;
    final ScreenshotCapture screenshotProvider;
    final ScreenRecordingManager recordingManager;
    private final Application application;
    private final ActivityLifecycleAdapter lifecycleCallbacks;
    private final CrashDataFactory crashDataFactory;
    private final ShakeReportBuilder reportBuilderFactory;
    private final CrashProvider crashProvider;
    private final DefaultHandlerHolder defaultHandlerHolder;

    public CrashReporter(Application application,
                         ScreenProvider activityProvider,
                         FeatureFlagProvider featureFlagProvider,
                         TouchTracker touchTracker,
                         ScreenshotCapture screenshotProvider,
                         ShakeReportBuilder reportBuilderFactory,
                         ReportManager reportSender,
                         DefaultHandlerHolder defaultHandlerHolder,
                         CrashDataFactory crashDataFactory,
                         CrashProvider crashProvider,
                         CrashReportHandler lifecycleCallbacks,
                         ScreenRecordingManager recordingManager) {
        this.application = application;

        this.activityProvider = activityProvider;
        this.featureFlagProvider = featureFlagProvider;
        this.touchTracker = touchTracker;
        this.reportBuilderFactory = reportBuilderFactory;
        this.screenshotProvider = screenshotProvider;
        this.reportSender = reportSender;
        this.defaultHandlerHolder = defaultHandlerHolder;
        // The holder gets a reference before the remaining fields are assigned, so it must not
        // call into this reporter while the constructor runs.
        this.defaultHandlerHolder.setReporter(this);
        this.crashDataFactory = crashDataFactory;
        this.crashProvider = crashProvider;
        this.lifecycleCallbacks = lifecycleCallbacks;
        this.recordingManager = recordingManager;
    }

    /**
     * lifecycleCallbacks receive no activity events until this is called.
     */
    public void registerLifecycleCallbacks() {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * The old default handler is saved before the holder replaces it. Call this once: a second
     * call would save the holder itself as the previous handler.
     */
    public void installExceptionHandler() {
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        defaultHandlerHolder.setDefaultHandler(currentHandler);
        Thread.setDefaultUncaughtExceptionHandler(defaultHandlerHolder);
    }

    public void reportNonFatalCrash(Throwable t, String clusterId) {
        if (t == null) {
            return;
        }

        try {
            // Non-fatal reports are dropped while a recording is active or while reporting is off.
            if (!featureFlagProvider.isRecordingActive() && featureFlagProvider.isReportingEnabled()) {
                reportNonFatalAsync(t, clusterId);
            }
        } catch (Exception e) {
            ShakeLogger.logException("Failed to handle non fatal crash", e);
        }
    }

    public void reportFatalCrash(Throwable t, String clusterId) {
        if (t == null) {
            return;
        }

        try {
            if (featureFlagProvider.isReportingEnabled()) {
                // Touches are cleared before the screenshot, and the report is uploaded before the
                // recording. The report carries an empty local video, and the recording goes up as
                // a separate upload.
                touchTracker.clearTouches();
                String screenshot = screenshotProvider.capture(currentActivity());
                ShakeReport report = buildReport(ReportType.FATAL, t, clusterId);
                report.setLocalScreenshot(screenshot);
                report.setLocalVideo("");
                report.setStackTrace(Log.getStackTraceString(t));
                crashProvider.upload(report);

                crashProvider.upload(recordingManager.getRecording());
            }
        } catch (Exception e) {
            ShakeLogger.logException("Failed to report fatal crash", e);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The clusterId is null, so buildReport generates a fresh one.
        reportFatalCrash(ex, null);
    }

    /**
     * The resumed activity, or null while none is resumed.
     */
    final Activity currentActivity() {
        WeakReference<Activity> activity = activityProvider.getCurrentActivity();
        return activity != null ? activity.get() : null;
    }

    /**
     * The threads come from crashDataFactory. The later setClusterId call sets the id: the given
     * clusterId, such as "abc", or a freshly generated id when it is null.
     */
    final ShakeReport buildReport(ReportType reportType, Throwable throwable, String clusterId) {
        CrashData data = crashDataFactory.create(throwable);
        return reportBuilderFactory
                .setClusterId(ClusterIdGenerator.generate())
                .setReportType(reportType)
                .setThreads(data.getThreads())
                .setClusterId(clusterId != null ? clusterId : ClusterIdGenerator.generate())
                .build();
    }

    /**
     * AsyncTask.execute runs the task on AsyncTask's shared serial executor, so non-fatal reports
     * run one at a time, off the calling thread.
     */
    private void reportNonFatalAsync(Throwable throwable, String clusterId) {
        AsyncTask.execute(new NonFatalReportTask(this, throwable, clusterId));
    }
}
