/*
 * Sends a report in the background without user interaction. It checks the configuration and
 * feature flags, merges attached files, builds an automatic report through the generator, trims it
 * to the configuration and submits it through the report manager. A mutex lets only one report be
 * built and submitted at a time on a default-dispatcher scope. Callback-based submission is turned
 * into a suspending Boolean, and on success an optional sent message is shown on the main thread.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.ShakeReportConfiguration
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager
import com.syvinor.shake.report.ReportType
import com.syvinor.shake.report.ShakeFile
import com.syvinor.shake.report.ShakeReportData
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class SilentReportManager(
    private val screenProvider: ScreenProvider,
    private val featureFlagProvider: FeatureFlagProvider,
    private val reportManager: ReportManager,
    private val lifecycleObserver: InvocationLifecycleObserver,
    private val shakeReportGenerator: ShakeReportGenerator,
    private val screenRecordingManager: ScreenRecordingManager
) {

    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * The lock covers the whole build-and-submit sequence, so a second silent report waits until
     * the first has been submitted or abandoned.
     */
    private val mutex = Mutex()

    /**
     * Returns at once and does the work inside scope. A null configuration, a true disabled flag
     * or a false enabled flag drops the report without logging.
     */
    fun sendSilentReport(
        title: String?,
        data: ShakeReportData?,
        additionalData: ShakeReportData?,
        configuration: ShakeReportConfiguration?,
    ) {
        // Check if configuration is null or not specified
        if ( configuration == null ) return;


        //  Skip when silent reports are disabled
        if (featureFlagProvider.isSilentReportDisabled()) return

        // Skip unless silent reports are enabled
        if (!featureFlagProvider.isSilentReportEnabled()) return

        scope.launch {
            mutex.withLock {
                val mergedAttachedFiles = mergeAttachedFiles( additionalData, data)

                val  invocationData = shakeReportGenerator.buildShakeReport(
                    isScreenshotEnabled = configuration.screenshot,
                    isVideoEnabled = configuration.video,
                    isReportEnabled = true,
                    data = mergedAttachedFiles,
                    type = ReportType.AUTOMATIC,
                )

                if (featureFlagProvider.isScreenRecordingEnabled()) {
                    screenRecordingManager.setRecording(true)
                }

                // Without a built report the coroutine ends quietly and releases the lock, and
                // nothing is submitted.
                val report = invocationData.shakeReport ?: return@launch

                report.setTitle(title)
                // Screenshot and video paths are attached only when enabled. Black box and
                // activity history are removed when disabled, so the configuration both adds and
                // strips data.
                if (configuration.screenshot)  report.setLocalScreenshot(invocationData.screenshotPath)
                if (configuration.video) report.setLocalVideo(invocationData.videoPath)
                if (!configuration.blackBoxData) report.setBlackBox(null)
                if (!configuration.activityHistoryData) report.setActivityHistory(null)

                val success = submitReport(report)

                if (success) {
                    if (configuration.showReportSentMessage) {
                        // The sent message needs a live current activity. If there is none, a
                        // successful upload goes unannounced.
                        screenProvider.getCurrentActivity()?.get()?.let {
                            withContext(Dispatchers.Main) {
                                lifecycleObserver.showSentMessage(it)
                            }
                        }
                    }
                } else {
                    ShakeLogger.debug("Failed uploading silent report")
                }
            }
        }
    }

    /**
     * Additional files come first, then invocation files, and duplicates are kept. For example,
     * two additional files and one invocation file give a list of three in that order. A null on
     * either side adds nothing, so two nulls give an empty list.
     */
    private fun mergeAttachedFiles(additionalData: ShakeReportData?, data: ShakeReportData?): ShakeReportData {
        val shakeReportAttachedFiles = additionalData?.attachedFiles()
        val shakeInvocationAttachedFiles = data?.attachedFiles()

        val attachedFiles = ArrayList<ShakeFile>()

        shakeReportAttachedFiles?.let {
            attachedFiles.addAll(it)
        }

        shakeInvocationAttachedFiles?.let {
            attachedFiles.addAll(it)
        }

        return ShakeReportData { attachedFiles }
    }


    /**
     * Suspends until the report manager calls back, with onSuccess resuming as true and onFailure
     * as false.
     */
    private suspend fun submitReport(report: ShakeReport): Boolean {
        return suspendCoroutine { continuation ->
            reportManager.submitReport(
                report,
                ContinuationReportCallback(continuation)
            )
        }
    }

    private class ContinuationReportCallback(
        private val continuation: Continuation<Boolean>
    ) : ReportCallback {

        override fun onSuccess() {
            continuation.resume(true)
        }

        override fun onFailure() {
            continuation.resume(false)
        }
    }
}
