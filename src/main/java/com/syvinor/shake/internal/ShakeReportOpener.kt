/*
 * Opens ShakeActivity from the app's current foreground activity through three entry points. Each
 * entry point first runs authentication, returns if the feature flag is off, and resets Shake UI
 * state. It then writes the video path, screenshot path and report into the shared
 * ShakeInvocationData and starts the activity with a screen number. The menu path clears that
 * data, the report path stores the given values, and the new-ticket path first builds a report on
 * an IO coroutine.
 */
package com.syvinor.shake.internal

import android.content.Intent
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager
import com.syvinor.shake.ui.ShakeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ShakeReportOpener(
    private val screenProvider: ScreenProvider,
    private val featureFlagProvider: FeatureFlagProvider,
    private val touchTracker: TouchTracker,
    private val screenRecordingManager: ScreenRecordingManager,
    private val invocationData: ShakeInvocationData,
    private val reportBuilder: ShakeReportGenerator,
    private val authenticateUseCase: AuthenticateUseCase
) {

    private var listener: ShakeManager? = null
    private val scope = CoroutineScope(Dispatchers.IO)

    fun setListener(listener: ShakeManager?) {
        this.listener = listener
    }

    fun stopScreenRecording() {
        // Recording is stopped by removing the manager's callback.
        screenRecordingManager.setCallback(null)
    }

    fun resetShakeUi() {
        // Marks Shake as active, pauses the listener if one is set and resets touch tracking
        // before any screen opens.
        AppContextProvider.setShakeActive(true)

        listener?.pause()
        touchTracker.reset()
    }

    /* External */

    fun openShakeMenu() {
        authenticateUseCase.execute()
        // Authentication runs even when Shake is disabled; after that, a disabled flag stops the
        // call.
        if (!featureFlagProvider.isShakeEnabled()) {
            return
        }

        resetShakeUi()
        stopScreenRecording()

        // Values from an earlier invocation are cleared so the menu opens without stale
        // attachments.
        invocationData.setVideoPath(null)
        invocationData.setScreenshotPath(null)
        invocationData.setShakeReport(null)

        launchActivity(0)
    }

    fun openReportScreen(screenshot: String, video: String, shakeReport: ShakeReport) {
        authenticateUseCase.execute()
        if (!featureFlagProvider.isShakeEnabled()) {
            return
        }

        resetShakeUi()
        stopScreenRecording()

        invocationData.setVideoPath(video)
        invocationData.setScreenshotPath(screenshot)
        invocationData.setShakeReport(shakeReport)

        launchActivity(1)
    }

    fun openNewTicketScreen(withScreenshot: Boolean, withVideo: Boolean, withLogs: Boolean) {
        authenticateUseCase.execute()
        if (!featureFlagProvider.isShakeEnabled()) {
            return
        }

        resetShakeUi()

        // The report is built on the IO dispatcher. The invocation data is set and the activity
        // launched on that same coroutine, once the build returns.
        scope.launch {
            val result = reportBuilder.buildShakeReport(withScreenshot, withVideo, withLogs)
            invocationData.setVideoPath(result.videoPath)
            invocationData.setScreenshotPath(result.screenshotPath)
            invocationData.setShakeReport(result.shakeReport)
            launchActivity(1)
        }
    }

    /* Internal */

    private fun launchActivity(screen: Int, ticketId: String = "") {
        // With no current activity, or one that has been collected, nothing is launched and the
        // call is silently dropped.
        val activity = screenProvider.currentActivity?.get()
        if (activity != null) {
            val intent = Intent(activity, ShakeActivity::class.java)
            intent.putExtra("shakeScreen", screen)
            intent.putExtra("ticketId", ticketId)
            activity.startActivity(intent)
        }
    }

}
