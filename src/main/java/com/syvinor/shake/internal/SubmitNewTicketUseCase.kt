/*
 * Builds a Shake report with screenshot and video capture both turned off, then copies its video
 * path, screenshot path and report into the shared ShakeInvocationData. This overwrites whatever
 * values that object held before.
 */
package com.syvinor.shake.internal

internal class SubmitNewTicketUseCase(
    private val shakeReportGenerator: ShakeReportGenerator,
    private val invocationData: ShakeInvocationData
) : SuspendUseCase<Unit, Unit>() {
    override suspend fun execute(params: Unit?) {
        val invocation = shakeReportGenerator.buildShakeReport(isScreenshotEnabled = false, isVideoEnabled = false)
        invocationData.videoPath = invocation.videoPath
        invocationData.screenshotPath = invocation.screenshotPath
        invocationData.shakeReport = invocation.shakeReport
    }
}
