/*
 * Completes a report and submits it. send first attaches the latest tracked touch to the report's
 * activity history, then lets the composer fill in user input when some is given, and finally
 * hands the report to the report manager. The touch tracker supplies separate touches for crash
 * and non-crash reports.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ActivityHistory;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.domain.models.TouchEvent;

public final class ShakeReportHandler {
    private final ShakeReportComposer userInputProcessor;
    private final ReportManager reportManager;
    private final TouchTracker touchTracker;

    public ShakeReportHandler(ShakeReportComposer userInputProcessor, TouchTracker touchTracker, ReportManager reportManager) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(userInputProcessor, "userInputProcessor");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(touchTracker, "touchTracker");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(reportManager, "reportManager");
        this.userInputProcessor = userInputProcessor;
        this.touchTracker = touchTracker;
        this.reportManager = reportManager;
    }

    /**
     * Bit 2 of mask replaces reportInput with null, so the report goes out with only the touch
     * added and no user input.
     */
    public static void send(ShakeReportHandler handler, ShakeReport shakeReport, ReportInput reportInput, int mask, Object marker) {
        if ((mask & 2) != 0) {
            reportInput = null;
        }
        handler.send(shakeReport, reportInput);
    }

    public final void send(ShakeReport shakeReport, ReportInput reportInput) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(shakeReport, "shakeReport");
        // The touch is added before the composer runs, so it is already in the history when user
        // input is filled in.
        attachLastTouch(shakeReport);
        if (reportInput != null) {
            userInputProcessor.fillReport(shakeReport, reportInput);
        }
        // The report manager gets null as its second argument on every send.
        reportManager.submitReport(shakeReport, null);
    }

    /**
     * A crash report takes the tracker's crash touch and any other report its regular touch;
     * nothing is added when the touch or the activity history is null.
     */
    private final void attachLastTouch(ShakeReport shakeReport) {
        boolean crashReport = shakeReport.isCrashReport();
        if (crashReport) {
            TouchEvent touchEvent = touchTracker.getCrashReportTouchEvent();
            if (touchEvent != null) {
                ActivityHistory activityHistory = shakeReport.getActivityHistory();
                if (activityHistory != null) {
                    activityHistory.addTouchEvent(touchEvent);
                }
            }
        } else if (!crashReport) {
            TouchEvent touchEvent = touchTracker.getReportTouchEvent();
            if (touchEvent != null) {
                ActivityHistory activityHistory = shakeReport.getActivityHistory();
                if (activityHistory != null) {
                    activityHistory.addTouchEvent(touchEvent);
                }
            }
        }
    }
}
