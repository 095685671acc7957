/*
 * Gathers the parts of a shake invocation and wraps them in ShakeInvocationData: a screen
 * recording path, a screenshot path and a built report. buildShakeReport runs on
 * Dispatchers.Default and starts the three parts as parallel async jobs, and each job yields null
 * when its flag is off. The video job suspends until the recording manager's callback delivers a
 * path. The screenshot job captures the current activity held by the screen provider.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.shake.recording.ScreenRecordingCallback
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager
import com.syvinor.shake.report.ReportType
import com.syvinor.shake.report.ShakeReportData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class ShakeReportGenerator(
    private val screenProvider: ScreenProvider,
    private val screenshotCapture: ScreenshotCapture,
    private val screenRecordingManager: ScreenRecordingManager,
    private val shakeReportBuilder: ShakeReportBuilder
) {

    suspend fun buildShakeReport(
        isScreenshotEnabled: Boolean = true,
        isVideoEnabled: Boolean = true,
        isReportEnabled: Boolean = true,
        data: ShakeReportData = defaultShakeReportData(),
        type: ReportType = ReportType.MANUAL
    ) = withContext(Dispatchers.Default) {
        // All three jobs start together, so the call returns only when the slowest of them
        // finishes.
        val invocationVideoPath = async {
            if (isVideoEnabled) {
                recordVideo()
            } else {
                null
            }
        }

        val invocationScreenshotPath = async {
            if (isScreenshotEnabled) {
                captureScreenshot()
            } else {
                null
            }
        }

        val shakeReport = async {
            if (isReportEnabled) {
                buildReport(data, type)
            } else {
                null
            }
        }

        // The results are awaited in the order video, screenshot, report, and the fourth argument
        // is false on every call.
        ShakeInvocationData(
            invocationVideoPath.await(),
            invocationScreenshotPath.await(),
            shakeReport.await(),
            false
        )
    }

    /**
     * Suspends until onVideoRecorded fires; if the manager never calls back, this job and
     * buildShakeReport stay suspended.
     */
    private suspend fun recordVideo(): String = suspendCoroutine { cont ->
        screenRecordingManager.stopRecording(
            object : ScreenRecordingCallback {
                override fun onVideoRecorded(path: String) {
                    cont.resume(path)
                }
            }
        )
    }

    private fun captureScreenshot(): String? {
        // A null reference or a cleared activity both reach capture as null.
        val currentActivity = screenProvider.getCurrentActivity()
        return screenshotCapture.capture(
            currentActivity?.get()
        )
    }

    private fun buildReport(
        data: ShakeReportData,
        type: ReportType
    ): ShakeReport {
        return shakeReportBuilder
            .setReportData(data)
            .setReportType(type)
            .build()
    }
}

/**
 * What a report carries from the host app when the caller gives nothing: no files.
 */
internal fun defaultShakeReportData() = ShakeReportData { emptyList() }
