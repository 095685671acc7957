/*
 * A plain holder of one invocation's results. The three capture fields can be replaced later
 * through setters, while isDebug stays fixed. No method checks for null, so a null path or report
 * is stored and returned as is.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ShakeReport;

/**
 * What one invocation collected: the screen recording, the screenshot and the report. One shared
 * instance holds them for the screens that open next.
 */
public class ShakeInvocationData {
    private String videoPath;
    private String screenshotPath;
    private ShakeReport shakeReport;
    private final boolean isDebug;

    public ShakeInvocationData(String videoPath, String screenshotPath, ShakeReport shakeReport, boolean isDebug) {
        this.videoPath = videoPath;
        this.screenshotPath = screenshotPath;
        this.shakeReport = shakeReport;
        this.isDebug = isDebug;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Replacing the path here is seen by every screen sharing this instance.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getScreenshotPath() {
        return screenshotPath;
    }

    public void setScreenshotPath(String screenshotPath) {
        this.screenshotPath = screenshotPath;
    }

    public ShakeReport getShakeReport() {
        return shakeReport;
    }

    public void setShakeReport(ShakeReport shakeReport) {
        this.shakeReport = shakeReport;
    }

    public boolean isDebug() {
        return isDebug;
    }
}
