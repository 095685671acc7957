/*
 * When a started activity passes AndroidUtils.isOtherActivity and a saved crash exists, prepares
 * that crash report. A feature flag decides whether it shows a bottom-sheet dialog or sends the
 * report straight away. The merged screen-recording path is cached in localVideoPath, and the
 * crash dialog reference is kept in crashDialog. Opening or sending the report resets both, so the
 * next saved crash starts fresh. Exceptions raised while handling a start are caught and only
 * logged.
 */
package com.syvinor.shake.internal;

import android.app.Activity;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.helpers.ActivityLifecycleAdapter;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingMerger;

import kotlin.Unit;

public final class CrashReportHandler extends ActivityLifecycleAdapter {

    private final CrashProvider crashProvider;
    private final ScreenRecordingMerger screenRecordingMerger;
    private final FeatureFlagProvider featureFlagProvider;
    private final InvocationLifecycleObserver invocationLifecycleObserver;
    private final ShakeReportOpener shakeReportOpener;
    private final ShakeReportHandler shakeReportSender;

    private BottomSheetMessageDialog crashDialog;
    private String localVideoPath;

    public CrashReportHandler(
            CrashProvider crashProvider,
            ScreenRecordingMerger screenRecordingMerger,
            FeatureFlagProvider featureFlagProvider,
            InvocationLifecycleObserver invocationLifecycleObserver,
            ShakeReportOpener shakeReportOpener,
            ShakeReportHandler shakeReportSender
    ) {
        this.crashProvider = crashProvider;
        this.screenRecordingMerger = screenRecordingMerger;
        this.featureFlagProvider = featureFlagProvider;
        this.invocationLifecycleObserver = invocationLifecycleObserver;
        this.shakeReportOpener = shakeReportOpener;
        this.shakeReportSender = shakeReportSender;
    }

    /**
     * True from the moment a dialog is built until its open or send action has run, even if the
     * sheet was never shown.
     */
    public boolean hasCrashDialog() {
        return crashDialog != null;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);

        try {
            if (!AndroidUtils.isOtherActivity(activity)) {
                return;
            }
            if (!crashProvider.hasSavedCrash()) {
                return;
            }

            // The null check makes the merge run once per pending crash rather than on every
            // activity start. The path is cached only if the file exists after merging, so a
            // failed merge leaves localVideoPath null and is retried on the next start.
            if (crashProvider.hasSavedScreenRecording() && (localVideoPath == null)) {
                final String path = crashProvider.getScreenRecordingFile().getAbsolutePath();
                screenRecordingMerger.merge(path);
                if (FileUtils.fileExists(path)) {
                    localVideoPath = path;
                }
            }

            // With the dialog disabled, the report is sent without asking, and whatever video path
            // was cached above goes with it.
            if (featureFlagProvider.isCrashDialogEnabled()) {
                showCrashDialog(activity);
            } else {
                sendCrashReport();
            }
        } catch (Exception e) {
            ShakeLogger.debug("Failed to handle saved crash.");
        }
    }

    private void showCrashDialog(Activity activity) {
        // A later activity start while the crash is still saved builds a fresh dialog, so the old
        // one is dismissed first to avoid stacking two sheets.
        if (crashDialog != null) {
            crashDialog.dismiss();
        }

        int icon = R.drawable.shake_sdk_ic_crash_detected;
        String title = activity.getString(R.string.shake_sdk_dialog_crash_title);
        String message = activity.getString(R.string.shake_sdk_dialog_crash_message);
        String buttonText = activity.getString(R.string.shake_sdk_dialog_crash_button);

        // The first callback opens the report screen and the second sends the report directly.
        // Both then tell the invocation observer that the invocation ended for this same activity.
        crashDialog = new BottomSheetMessageDialog(
                title,
                message,
                buttonText,
                () -> {
                    openCrashReport();
                    invocationLifecycleObserver.onInvocationEnded(activity);
                    return Unit.INSTANCE;
                },
                () -> {
                    sendCrashReport();
                    invocationLifecycleObserver.onInvocationEnded(activity);
                    return Unit.INSTANCE;
                },
                icon,
                true,
                null,
                128,
                null
        );
        BaseBottomSheet sheet = crashDialog.create(activity);

        // If create returns null nothing is shown, but crashDialog stays set, so hasCrashDialog
        // still reports true.
        if (sheet != null)
            sheet.show();
    }

    /**
     * When the provider has no report, nothing is opened and the cached video path and dialog
     * reference are left as they were.
     */
    private void openCrashReport() {
        ShakeReport crashReport = crashProvider.getCrashReport();
        if (crashReport != null) {
            // Read before the next lines blank the report's own paths, because the screenshot is
            // handed to the report screen as a separate argument.
            String localScreenshot = crashReport.getLocalScreenshot();

            // Screenshot and video paths are passed to the report screen separately
            crashReport.setLocalVideo("");
            crashReport.setLocalScreenshot("");

            shakeReportOpener.openReportScreen(
                    localScreenshot == null ? "" : localScreenshot,
                    localVideoPath == null ? "" : localVideoPath,
                    crashReport
            );

            // Clear local fields after showing crash report
            localVideoPath = null;
            crashDialog = null;
        }
    }

    private void sendCrashReport() {
        ShakeReport crashReport = crashProvider.getCrashReport();
        if (crashReport != null) {
            // May be null when no recording was saved or the merge produced no file; the report is
            // sent without a video in that case.
            crashReport.setLocalVideo(localVideoPath);
            // Second argument takes its default value (mask 2)
            ShakeReportHandler.send(shakeReportSender, crashReport, null, 2, null);

            // Clear local fields after sending crash report
            localVideoPath = null;
            crashDialog = null;
        }
    }

}
